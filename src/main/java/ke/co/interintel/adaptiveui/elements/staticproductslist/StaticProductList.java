/*
 * Shows a fetched product catalog as a two-column grid or a list, with a business spinner, a
 * full-screen name search dialog and barcode lookup that adds a match to the cart. setElementJson
 * stores the element JSON and calls fetchData, and the API layer delivers results back through
 * populateData. populateData fills allProducts and copies it into filteredProducts.
 * filteredProducts is shared by both adapters, and each filter clears and refills it in place.
 * getValue ignores these lists and reports the cart held as ShopData in AppDatastore.
 */
package ke.co.interintel.adaptiveui.elements.staticproductslist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticproductslist.adapters.SectionProductListAdapter;
import ke.co.interintel.adaptiveui.elements.staticproductslist.adapters.SectionSearchProductAdapter;
import ke.co.interintel.adaptiveui.elements.staticproductslist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.SearchProducts;
import ke.co.interintel.adaptiveui.interfaces.StaticProductsListElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticProductList extends FormElement implements ValueFormElement, ApiDataView, StaticProductsListElement, SearchProducts {


    private static final String TAG = StaticProductList.class.getSimpleName();
    private static final int RC_BARCODE_CAPTURE = 9001;
    private List<ShopData> shopDataList = new ArrayList<>();
    /**
     * Set in getValue to the number of cart entries read.
     */
    private int productCount;
    private RecyclerView recyclerView;
    private String value;
    private RecyclerView my_recycler_view;
    /**
     * allProducts holds the full catalog from the latest load, and filteredProducts holds the
     * subset currently shown.
     */
    ArrayList<SingleItemModel> allProducts = new ArrayList<>();
    ArrayList<SingleItemModel> filteredProducts = new ArrayList<>();
    private Button btnSearch;
    private SearchView searchView;
    private Dialog dialog;
    private SectionSearchProductAdapter mAdapter;
    private SectionProductListAdapter adapter;
    /**
     * Inflated once without a parent so the search dialog can adopt it as its content.
     */
    View searchLayout;
    /**
     * Backs the spinner. It is deduplicated in populateData.
     */
    List<String> businessList = new ArrayList<>();
    Spinner spinner;
    ArrayAdapter<String> dataAdapter;
    ImageView ivGrid;
    /**
     * True while the grid layout is showing, which is the starting layout set in onFinishInflate.
     */
    boolean grid = true;

    /**
     * The element JSON passed to AdaptiveUIApplication.fetchApiData on each fetch.
     */
    private JSONArray elementProps;
    private Hashtable<String, String> params;

    /**
     * Both constructors inflate shop_products into this view.
     */
    public StaticProductList(Context context) {
        super(context);
        initializeViews(context);
    }

    public StaticProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }
    /**
     * The inflated root is cast, so element_static_productlist must have a StaticProductList at
     * its root. It is inflated with no parent, and the activity is attached afterwards.
     */
    public static StaticProductList newInstance(Activity activity) {
        StaticProductList element = (StaticProductList) LayoutInflater.from(activity).inflate(R.layout.element_static_productlist,
                null);
        element.setActivity(activity);
        return element;

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AppDatastore.savePathData(getIndexCard(), getIndexElement());
        btnSearch = findViewById(R.id.button_search);
        spinner = findViewById(R.id.spinner);
        ivGrid = findViewById(R.id.gridviewicon);
        ivGrid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle builds a new adapter over the same filteredProducts, so the
                // current filter survives the switch. The icon then shows the layout the next tap
                // will switch to.
                if(grid) {
                    adapter = new SectionProductListAdapter(getContext(), filteredProducts,R.layout.linear_productlist);
                    my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                            getContext(), R.anim.layout_slide_from_bottom);
                    my_recycler_view.setLayoutAnimation(controller);
                    my_recycler_view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    my_recycler_view.scheduleLayoutAnimation();
                    ivGrid.setImageResource(R.drawable.ic_gridviewicon);
                    grid = false;
                } else {
                    adapter = new SectionProductListAdapter(getContext(), filteredProducts,R.layout.grid_productlist);
                    my_recycler_view.setLayoutManager(new GridLayoutManager(getContext(),2));
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                            getContext(), R.anim.layout_slide_from_bottom);
                    my_recycler_view.setLayoutAnimation(controller);
                    my_recycler_view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    my_recycler_view.scheduleLayoutAnimation();
                    ivGrid.setImageResource(R.drawable.ic_listviewicon);
                    grid = true;
                }
            }
        });
        // Both adapters share filteredProducts. The filters clear and refill that list in place,
        // so the adapters keep pointing at live data.
        adapter = new SectionProductListAdapter(getContext(), filteredProducts, R.layout.grid_productlist);
        mAdapter = new SectionSearchProductAdapter(getContext(), filteredProducts);
        my_recycler_view = findViewById(R.id.my_recycler_view);
        // Declares that the list's size does not depend on its item contents, which lets
        // RecyclerView skip some re-measures.
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 2));
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                getContext(), R.anim.layout_slide_from_bottom);
        my_recycler_view.setLayoutAnimation(controller);
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.scheduleLayoutAnimation();
        LayoutInflater inflater =  LayoutInflater.from(getContext());
        searchLayout = inflater.inflate(R.layout.dialog_search_product, null);
        searchView = searchLayout.findViewById(R.id.search_product);
        recyclerView = searchLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // Filters on every keystroke. Returning false from both callbacks leaves the default
        // handling to SearchView.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterName(newText);
                return false;
            }
        });

        // Choosing a business narrows the list to products whose institution_name contains that
        // label.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // On selecting a spinner item
                String label = businessList.get(position);
                filterBusiness(label);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on first tap and then reused. searchLayout can have only one
                // parent, so setting it as content a second time would throw.
                if (dialog == null) {
                    dialog = new Dialog(getContext(), R.style.DialogFullScreenTheme);
                    dialog.setContentView(searchLayout);
                    ImageView ivClose = dialog.findViewById(R.id.image_close);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });
    }
    /**
     * Uses the same lazy create-then-reuse rule as the search button, because searchLayout can be
     * added to only one dialog.
     */
    private void searchDialog(){
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.DialogFullScreenTheme);
            dialog.setContentView(searchLayout);
            ImageView ivClose = dialog.findViewById(R.id.image_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
    /**
     * Case-insensitive substring match on product name using the default locale, so "tea" matches
     * "Green Tea". An empty query restores the full catalog. Both adapters are notified because
     * both read filteredProducts, and the slide-in animation is replayed.
     */
    public void filterName(String query) {

        // query must be non-null, since toLowerCase is called on it directly.
        String charText = query.toLowerCase(Locale.getDefault());
        filteredProducts.clear();
        if (charText.length() == 0) {
            filteredProducts.addAll(allProducts);
        } else {
            for (SingleItemModel productModel : allProducts) {
                if (productModel.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredProducts.add(productModel);
                }
            }
        }
        // Notify adapter
        mAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        my_recycler_view.scheduleLayoutAnimation();
    }
    /**
     * Works like filterName but matches against each item's institution_name JSON field, so every
     * item needs that field for the comparison.
     */
    public void filterBusiness(String query) {
        String charText = ""+query.toLowerCase(Locale.getDefault());
        filteredProducts.clear();
        if (charText.length() == 0) {
            filteredProducts.addAll(allProducts);
        } else {
            for (SingleItemModel productModel : allProducts) {
                String institution_name = null;
                try {
                    institution_name = productModel.getItem().getString("institution_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (institution_name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredProducts.add(productModel);
                }
            }
        }
        // Notify adapter
        mAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        my_recycler_view.scheduleLayoutAnimation();
    }
    /**
     * Creates params on first use and starts the API fetch with this element as the data view.
     * Results arrive later in populateData.
     */
    private void fetchData() {
        if (params == null) {
            params = new Hashtable<String, String>();
        }

        AdaptiveUIApplication.fetchApiData(elementProps, false, this, BaseActivity.from(getActivity()));
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shop_products, this);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> valueTable = new Hashtable<>();
        String encodedUrl = null;


        shopDataList = AppDatastore.getShopData();
        String[] entries = new String[productCount = shopDataList.size()];
        int x = 0;

        // Each entry is "productId|quantity"
        for(ShopData data : shopDataList){

            entries[x] = data.getProductItemId() + "|" + data.getProductItemQuantity();
            x++;
        }


        String joinedString;

        joinedString = android.text.TextUtils.join(",", entries);
        try {
            // The URL-encoded copy is only logged. The table stores the raw joined string under
            // getName().
            encodedUrl = URLEncoder.encode(joinedString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("EncodedUrl :",encodedUrl);

        valueTable.put(getName(), joinedString);
        return Pair.create(true, valueTable);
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
        this.elementProps = jsonArray;
        fetchData();
    }

    /**
     * Replaces allProducts with one SingleItemModel per item from DataSourceParser. It does not
     * touch filteredProducts, so the caller copies the results across.
     */
    private void addData(JSONObject jsonObject) throws JSONException {
        DataSourceParser dataSourceParser = new DataSourceParser(jsonObject, true);
        allProducts.clear();

        // Adding data into allProducts ArrayList
        for (JSONObject productData : dataSourceParser.getItems()) {
            allProducts.add(new SingleItemModel(productData));
        }
    }


    @Override
    public void populateData(JSONObject jsonObject) {

        try {
            addData(jsonObject);
            filteredProducts.clear();

            filteredProducts.addAll(allProducts);
            adapter.notifyDataSetChanged();
            // spinner drop down elements
            // businessList keeps entries from earlier loads. The set below removes repeats, but
            // HashSet order is not kept, so the spinner order is unspecified.
            for(SingleItemModel productModel : allProducts){
                String institution_name = productModel.getItem().getString("institution_name");
                businessList.add(institution_name);
            }
            //Add to a set in order to remove duplicates
            Set<String> set = new HashSet<>();
            set.addAll(businessList);
            //Clear the list
            businessList.clear();
            //add the elements from the set
            businessList.addAll(set);
            // Creating adapter for spinner
            dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, businessList);

            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);
            my_recycler_view.scheduleLayoutAnimation();
            // Runs only when every step above succeeded.
            AppDatastore.saveProductsData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void barcodePicked(BaseActivity activity, String barcode) {

        for (int i = 0; i < allProducts.size(); i++) {

            try {
                if (allProducts.get(i).getItem().getString("barcode").equals(barcode.trim())) {
                    String productItemPrice = allProducts.get(i).getItem().getString("price");
                    String productItemKind = allProducts.get(i).getItem().getString("kind");
                    AppDatastore.saveShopData(allProducts.get(i).getItem().getString("id"), allProducts.get(i).getName(), "1", productItemKind, productItemPrice, allProducts.get(i).getImage());
                    Toast.makeText(getActivity(), "Added to cart " , Toast.LENGTH_LONG).show();
                    break;

                } else {
                    if (i == allProducts.size() - 1) {
                        Toast.makeText(getActivity(), "Product Not Found " , Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored barcode data is cleared whether or not a product matched, and any failure
        // here is only logged.
        try {
            AppDatastore.deleteBarcodeData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void populateMoreData(JSONObject jsonObject) {

    }

    @Override
    public void searchProducts() {
        searchDialog();

    }
}
