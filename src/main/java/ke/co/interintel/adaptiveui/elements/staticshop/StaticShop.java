/*
 * Shows a shopping cart held in AppDatastore beside a three-column grid of products loaded from an
 * API, and reports the cart as a form value. onFinishInflate wires both RecyclerViews, computes
 * the first totals and builds a polling task. onAttachedToWindow starts that task on a new thread
 * and onDetachedFromWindow interrupts it, so the totals follow cart changes saved to AppDatastore
 * while the shop is shown. setElementJson stores the element JSON and starts the fetch, and
 * populateData appends parsed items to the products list that the grid adapter shares. getValue
 * reads the stored cart afresh rather than any on-screen state.
 */
package ke.co.interintel.adaptiveui.elements.staticshop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticshop.adapters.SectionListDataAdapter;
import ke.co.interintel.adaptiveui.elements.staticshop.adapters.StaticShopAdapter;
import ke.co.interintel.adaptiveui.elements.staticshop.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticShop extends FormElement implements ValueFormElement, ApiDataView {

    private static final String TAG = StaticShop.class.getSimpleName();
    /**
     * Created lazily by fetchData; getValue builds its own separate table and does not use this
     * one.
     */
    private Hashtable<String,String> params;
    private JSONArray elementProps;
    private String value;
    private RecyclerView recyclerView;
    private RecyclerView my_recycler_view;
    private StaticShopAdapter adapterSimple;
    private SectionListDataAdapter adapter;
    /**
     * Sum of unit price times quantity over the cart; the poller compares a freshly computed sum
     * with it to detect changes.
     */
    private double totalAmount=0;
    /**
     * Sum of unit prices alone, without quantity.
     */
    private double subTotalAmount=0;
    /**
     * Number of cart entries last seen; the poller walks this many indices of the freshly read
     * list before checking whether the size changed.
     */
    private int productCount;
    private TextView textTotal,textSubTotal,textItems;
    private Runnable polling;
    private Thread pollingThread;
    private List<ShopData> shopDataList = new ArrayList<>();
    /**
     * The grid adapter is given this same list, so items appended here appear after
     * notifyDataSetChanged without passing a new list.
     */
    ArrayList<SingleItemModel> products = new ArrayList<SingleItemModel>();


    public StaticShop(Context context) {
        super(context);
        // Both constructors inflate shop_products into this view.
        initializeViews(context);
    }

    public StaticShop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);

    }

    public static StaticShop newInstance(Activity activity) {
        // Inflated with a null root, so the element is not attached to any parent; the activity is
        // set after inflation, and the poller reads getActivity only once the view is attached.
        StaticShop staticShop = (StaticShop) LayoutInflater.from(activity).inflate(R.layout.element_shop_products, null);
        staticShop.setActivity(activity);
        return staticShop;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The cart is read once here; the poller rereads it every half second.
        shopDataList = AppDatastore.getShopData();
        productCount = shopDataList.size();

        recyclerView = (RecyclerView) findViewById(R.id.post_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Vertical list of the stored cart entries.
        adapterSimple = new StaticShopAdapter(getActivity(), recyclerView, shopDataList);
        recyclerView.setAdapter(adapterSimple);
        adapterSimple.notifyDataSetChanged();
        adapter = new SectionListDataAdapter(getContext(), products);


        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        adapter = new SectionListDataAdapter(getContext(), products);
        my_recycler_view.setHasFixedSize(true);
        // Product grid with three columns.
        my_recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 3));
        my_recycler_view.setAdapter(adapter);



        textTotal = (TextView) findViewById(R.id.text_totalOfItems);
        textSubTotal = (TextView) findViewById(R.id.text_subTotal);
        textItems = (TextView) findViewById(R.id.text_numberOfItems);
        // For example, a cart of 3 entries shows "3 Items".
        textItems.setText("" + productCount + " Items");

        // Example: entries priced 100 with quantity 2 and 50 with quantity 1 give total 100*2+50*1
        // = 250 and subtotal 100+50 = 150, shown as "KES 250.0" and "KES 150.0". The labels are
        // rewritten on each pass, so the last pass leaves the full sums; with an empty cart the
        // loop does not run and the labels keep their layout text. Double.parseDouble throws
        // NumberFormatException for text that is not a number, and nothing here catches it.
        for (int i = 0; i<productCount; i++) {
            totalAmount = totalAmount + Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice()) * Double.parseDouble(shopDataList.get(i).getProductItemQuantity());
            subTotalAmount = subTotalAmount + Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice());
            textTotal.setText("KES " + totalAmount);
            textSubTotal.setText("KES " + subTotalAmount);
        }
        // Polls the stored cart and refreshes the list and totals when it changes, on a thread
        // that runs while the shop is on screen (onAttachedToWindow to onDetachedFromWindow)
        polling = new Runnable() {
            public void run() {
                while (!Thread.interrupted())
                    try {
                        // The half-second sleep sets the poll rate and is where an interrupt ends
                        // the thread through InterruptedException.
                        Thread.sleep(500);
                        // The store is read and the views updated on the UI thread, since views
                        // may only be touched there.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                shopDataList = AppDatastore.getShopData();
                                double amount = 0;
                                // Uses the old count: if the cart shrank, the extra indices throw
                                // IndexOutOfBoundsException, which is caught so the partial sum
                                // stands. Example: old count 2 and a new list of 1 entry; index 1
                                // throws, and the size check below sees 1 != 2.
                                for (int i = 0; i < productCount; i++) {
                                    try {

                                        amount = amount + Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice()) * Double.parseDouble(shopDataList.get(i).getProductItemQuantity());
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Either a different entry count or a different total triggers a
                                // rebuild; otherwise nothing on screen changes.
                                if (shopDataList.size() != productCount || amount != totalAmount) {
                                    totalAmount = amount;
                                    adapterSimple = new StaticShopAdapter(getActivity(), recyclerView, shopDataList);
                                    recyclerView.setAdapter(adapterSimple);
                                    adapterSimple.notifyDataSetChanged();
                                    Log.d("Product sum", "" + amount);
                                    Log.d("Product Amount", "" + totalAmount);

                                    // The count is updated before the totals are recomputed, so
                                    // the loop below covers every entry of the new list.
                                    productCount = shopDataList.size();
                                    textItems.setText("" + productCount + " Items");

                                    // The loop below does not run on an empty cart, so zeros are
                                    // written here explicitly.
                                    if (productCount == 0) {
                                        textTotal.setText("KES " + 0.0 + "");
                                        textSubTotal.setText("KES " + 0.0 + "");
                                    }
                                    // Same total and subtotal rules as in onFinishInflate;
                                    // totalAmount was already set from amount above.
                                    double total = 0;
                                    double subTotal = 0;
                                    for (int i = 0; i < productCount; i++) {
                                        try {

                                            total = total + Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice()) * Double.parseDouble(shopDataList.get(i).getProductItemQuantity());
                                            subTotal = subTotal + Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice());
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                        textTotal.setText("KES " + total);
                                        textSubTotal.setText("KES " + subTotal);
                                    }
                                }
                            }
                        });

                    } catch (InterruptedException ie) {
                        // Returning ends run(), so the thread finishes.
                        return;
                    }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is made on each attach because a Thread that has finished cannot be started
        // again.
        pollingThread = new Thread(polling);
        pollingThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The interrupt wakes the sleep or sets the flag the loop checks, ending the thread;
        // pollingThread is set only in onAttachedToWindow, so that must have run first.
        pollingThread.interrupt();
        super.onDetachedFromWindow();
    }


    private void fetchData() {
        if (params == null) {
            params = new Hashtable<>();
        }
        // Needs elementProps to be set first, which setElementJson does before calling this.
        AdaptiveUIApplication.fetchApiData(this.elementProps, false, this, BaseActivity.from(getActivity()));

    }


    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shop_products, this);


    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {

        // Local table, separate from the params field.
        Hashtable<String, String> params = new Hashtable<>();
        shopDataList = AppDatastore.getShopData();
        productCount = shopDataList.size();
        // Sized from the fresh cart, so each entry fills exactly one slot.
        String[] productsList = new String[productCount];
        int j=0;

        for (ShopData datum:shopDataList
             ) {
            // For example, id 12 with quantity 2 gives "12|2", and two entries join to
            // "12|2,15|1".
            productsList[j] = datum.getProductItemId()+"|"+datum.getProductItemQuantity();
            j++;
        }
        String productVal = TextUtils.join(",", productsList);
        String encodedUrl = null;
        try {
            // The encoded form is only logged; the raw joined string is what goes into the result.
            encodedUrl = URLEncoder.encode(productVal,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("EncodedUrl :",encodedUrl);
        params.put(getName(), productVal);
        // Always reports the value as valid, even for an empty cart, where TextUtils.join gives an
        // empty string.
        return Pair.create(true, params);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setElementJson(JSONArray jsonArray) {
        super.setElementJson(jsonArray);
        // Stored before fetchData because fetchData reads elementProps.
        this.elementProps = jsonArray;
        fetchData();
    }

    private void addData(JSONObject dataObject) throws JSONException {
        DataSourceParser parser = new DataSourceParser(dataObject, true);
        // Items are appended to what is already in the list rather than replacing it.
        for (JSONObject item : parser.getItems()) {
            products.add(new SingleItemModel(item));
        }
    }

    @Override
    public void populateData(JSONObject dataObject) {
        try {
            addData(dataObject);
            // The grid adapter holds this same products list, so a notify is enough to show
            // the new items.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void populateMoreData(JSONObject dataObject) {

    }
}
