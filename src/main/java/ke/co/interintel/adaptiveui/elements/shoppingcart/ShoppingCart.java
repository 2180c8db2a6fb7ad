/*
 * Keeps the cart view in step with AppDatastore. Attaching starts a timer whose ticks run through
 * a Handler on the UI thread. Each tick re-reads the stored items, recomputes the total, and
 * replaces the adapter and labels when the count or the total has changed. Detaching cancels the
 * timer. Amounts are parsed from each ShopData's string price and quantity: the total adds price
 * times quantity, while the subtotal adds unit prices alone. getValue reads the datastore afresh
 * and encodes the cart as id and quantity pairs.
 */
package ke.co.interintel.adaptiveui.elements.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticshop.adapters.StaticShopAdapter;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

import org.json.JSONArray;

/**
 * Lists the cart items stored in AppDatastore and shows the item count, total and subtotal. While
 * the cart is on screen, a timer refreshes the view every 500 ms.
 */
public class ShoppingCart extends FormElement implements ValueFormElement {

    private static final String TAG = ShoppingCart.class.getSimpleName();
    private String value;
    private Hashtable<String, String> params;
    private JSONArray elementProps;
    private StaticShopAdapter adapterSimple;
    private TextView textTotal, textSubTotal, textItems;
    private ImageView deleteAll;
    private List<ShopData> shopDataList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Last total the view was built with; each tick compares its recomputed sum against this value
     * to decide whether to refresh.
     */
    private double totalAmount =0.0;
    private double subTotalAmount = 0.0;
    /**
     * Last known item count, reset from the datastore size by onFinishInflate, by each tick and by
     * getValue.
     */
    private int productCount;
    /**
     * Replaced on every attach and cancelled on detach, so onDetachedFromWindow relies on an
     * earlier attach having set it.
     */
    private Timer timer;


    public ShoppingCart(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShoppingCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public static ShoppingCart newInstance(Activity activity) {
        ShoppingCart shoppingCart = (ShoppingCart) LayoutInflater.from(activity).inflate(R.layout.element_shopping_cart, null);
        shoppingCart.setActivity(activity);
        return shoppingCart;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textTotal = (TextView) findViewById(R.id.text_totalOfItems);
        textSubTotal = (TextView) findViewById(R.id.text_subTotal);
        textItems = (TextView) findViewById(R.id.text_numberOfItems);
        deleteAll = (ImageView) findViewById(R.id.delete_allproducts);

        recyclerView = (RecyclerView) findViewById(R.id.post_list);

        shopDataList = AppDatastore.getShopData();
        productCount = shopDataList.size();

        LinearLayoutManager layoutManager
                        = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the list object read from the datastore. Later ticks replace both the
        // list and the adapter instead of changing them in place.
        adapterSimple = new StaticShopAdapter(getActivity(), recyclerView, shopDataList);

        recyclerView.setAdapter(adapterSimple);
        adapterSimple.notifyDataSetChanged();

        textItems.setText(productCount + " Items");

        deleteAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final SweetAlertDialog clearCartAlert = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);

                    clearCartAlert.setTitleText("Clear Cart")
                            .setContentText("Are you sure you want to delete All cart Items?")
                            .setConfirmText("Delete")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Only the stored cart is cleared here. The rows and totals on
                                    // screen change on the next timer tick, once the recomputed
                                    // total differs from the last one.
                                    AppDatastore.deleteAllShopData();
                                    clearCartAlert.cancel();
                                }
                            })

                            .showCancelButton(false)
                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);

                    clearCartAlert.show();
                } catch (NullPointerException e) {
                    // A NullPointerException while building or showing the dialog is printed, and
                    // the click has no other effect.
                    e.printStackTrace();
                }
                }
            });

        // Example: items at "100" x "2" and "50" x "1" give a total of 250.0 and a subtotal of
        // 150.0, shown as "KES 250.0" and "KES 150.0". The labels are set inside the loop, so an
        // empty cart leaves them as the layout defines them. A price or quantity that is not a
        // number throws NumberFormatException out of onFinishInflate.
        for(int i = 0; i < productCount; i++){
            totalAmount += Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice())*Double.parseDouble(shopDataList.get(i).getProductItemQuantity());
            subTotalAmount += Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice());
            textTotal.setText("KES " + totalAmount);
            textSubTotal.setText("KES " + subTotalAmount);
        }
    }

    // The cart polls while it is on screen: the timer starts when it is attached and is cancelled
    // when it is detached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.callAsynchronousTask();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops further ticks, so a detached cart no longer reads the datastore or touches its
        // views.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    /*
    asynchronously update cart when new items are added.
    */

    public void callAsynchronousTask() {
        // The Handler binds to the calling thread's looper. onAttachedToWindow runs on the UI
        // thread, so the posted work updates views there while the Timer thread only schedules it.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Any exception not caught inside, such as an unparseable price, is
                        // swallowed and the rest of that tick is skipped. The next tick tries
                        // again from a fresh datastore read.
                        try {

                            shopDataList = AppDatastore.getShopData();
                            double sum = 0.0;
                            //check if we have new items to add to shop cart
                                if (shopDataList.size() != productCount) {
                                    productCount = shopDataList.size();
                                }
                            shopDataList = AppDatastore.getShopData();
                            //add items  quantity by their price
                            for(int i = 0; i < productCount; i++){
                                // If the re-read list is shorter than productCount, the missing
                                // indexes are printed and skipped, and the sum covers only the
                                // items present.
                                try {
                                    sum += Double.parseDouble(shopDataList.get(i).getProductItemUnitPrice())*Double.parseDouble(shopDataList.get(i).getProductItemQuantity());
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }

                            //check if the cart has new items or quantity.
                            if ((shopDataList.size() == productCount) && (sum == totalAmount)) {
                                //do nothing
                            } else{
                                //more items may have been added
                                totalAmount = sum; // set total amount
                                // pass context and data to the custom adapter
                                adapterSimple = new StaticShopAdapter(getActivity(), recyclerView, shopDataList);

                                // Notify the adapter
                                recyclerView.setAdapter(adapterSimple);
                                // Example: the cart shows 250.0 and an item at "30" x "3" is
                                // added. The sum becomes 340.0, which is not equal to 250.0, so
                                // this branch rebuilds the list with "3 Items", "KES 340.0" and a
                                // subtotal of 180.0.
                                adapterSimple.notifyDataSetChanged();
                                Log.d("Product sum", sum +"");
                                Log.d("Product Amount", totalAmount+"");

                                productCount = shopDataList.size();
                                textItems.setText(productCount + " Items");

                                // An emptied cart runs the loop below zero times, so the zero
                                // totals are written here instead.
                                if(productCount == 0){
                                    textTotal.setText("KES " + 0.0 + "");
                                    textSubTotal.setText("KES " + 0.0 + "");
                                }

                                //update total amount and sub total
                                double subTotal = 0.0;
                                double itemsAmount = 0.0;
                                for(int j = 0; j < productCount; j++){
                                    try {
                                        itemsAmount +=Double.parseDouble(shopDataList.get(j).getProductItemUnitPrice())*Double.parseDouble(shopDataList.get(j).getProductItemQuantity());
                                        //add total
                                        subTotal += Double.parseDouble(shopDataList.get(j).getProductItemUnitPrice());

                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                textTotal.setText("KES " + itemsAmount);
                                textSubTotal.setText("KES " + subTotal);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // A delay of 0 makes the first check run as soon as the cart is attached.
        timer.schedule(doAsynchronousTask, 0, 500);//execute every 500 ms
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopping_cart_static, this);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> values = new Hashtable<>();
        //get all shop data
        shopDataList = AppDatastore.getShopData();
        productCount = shopDataList.size();
        String[] listData = new String[productCount];
        int i = 0;
        for (ShopData item : shopDataList) {
            // Each item becomes "id|quantity", and the items are joined with commas. For example,
            // ids 7 and 9 with quantities 2 and 1 give "7|2,9|1"; an empty cart gives an empty
            // string.
            listData[i] = item.getProductItemId() + "|" + item.getProductItemQuantity();
            i++;
        }

        String listString = TextUtils.join(",", listData);
        String encodedUrl = null;

        try {
            // The URL-encoded text is only logged. The value stored under the element's name is
            // the unencoded list.
            encodedUrl = URLEncoder.encode(listString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("EncodedUrl :", encodedUrl);
        values.put(getName(), listString);
        // The flag is always true, so an empty cart is still reported as valid.
        return Pair.create(true, values);
    }

    @Override
    public String getName() {
        // Returns the name field inherited from FormElement, which setName writes.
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
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        // Keeps its own reference to the properties after the base class has handled them.
        this.elementProps = elementProps;
    }

}
