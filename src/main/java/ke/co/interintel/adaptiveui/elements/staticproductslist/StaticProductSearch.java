/*
 * A form element that shows a search button; tapping it reloads the product catalogue from
 * AppDatastore and opens a full-screen dialog where a SearchView filters products by name. The
 * constructor inflates the button layout, and onFinishInflate then wires the button, the dialog
 * layout, the RecyclerView and its adapter. Products flow from the stored JSON string through
 * loadData, objectToJSONObject and addData into allProducts. filterName then copies the matching
 * subset into filteredProducts, which the adapter displays. getValue returns false with an empty
 * table.
 */
package ke.co.interintel.adaptiveui.elements.staticproductslist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticproductslist.adapters.SectionSearchProductAdapter;
import ke.co.interintel.adaptiveui.elements.staticproductslist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Holds the full catalogue and a filtered view of it; both lists stay empty until the search
 * button is first tapped.
 */
public class StaticProductSearch extends FormElement implements ValueFormElement {

    private static final String TAG = StaticProductSearch.class.getSimpleName();
    private String value;
    private int productCount;
    private JSONArray elementProps;
    private LinearLayout btnSearch;
    private RecyclerView recyclerView;
    private SectionSearchProductAdapter mAdapter;
    private Dialog dialog;
    private Hashtable<String,String> params;
    View dialogLayout;
    private SearchView searchView;
    private List<ShopData> shopDataList = new ArrayList<>();
    private static final int RC_BARCODE_CAPTURE = 9001;



    /**
     * Every product parsed on the last load; filterName reads from it but never changes it.
     */
    ArrayList<SingleItemModel> allProducts = new ArrayList<SingleItemModel>();
    /**
     * The subset shown in the dialog, shared by reference with mAdapter.
     */
    ArrayList<SingleItemModel> filteredProducts = new ArrayList<SingleItemModel>();


    public StaticProductSearch(Context context) {
        super(context);
        initializeViews(context);
    }

    public StaticProductSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * The layout's root is this class, so the constructor and onFinishInflate both run during
     * inflate, before setActivity is called.
     */
    public static StaticProductSearch newInstance(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        StaticProductSearch staticProductSearch = (StaticProductSearch) inflater.inflate(R.layout.element_shopping_search_btn,null);
        staticProductSearch.setActivity(activity);
        return staticProductSearch;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        btnSearch = (LinearLayout) findViewById( R.id.layout_btn);
        btnSearch.setBackgroundColor(Constants.defaultColor);
        // The adapter keeps a reference to filteredProducts. filterName and addData change that
        // list in place, so the field must never be pointed at a new list.
        mAdapter = new SectionSearchProductAdapter(getContext(),filteredProducts);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated once here and reused every time the dialog opens.
        dialogLayout = inflater.inflate(R.layout.dialog_search_product, null);

        searchView = (SearchView)dialogLayout.findViewById(R.id.search_product);
        recyclerView = (RecyclerView) dialogLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters the full catalogue.
                filterName(newText);
                return false;
            }
        });

        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                 // Reloads first so the dialog shows the currently stored products; addData also
                 // resets the filter to all products.
                 loadData();
                 searchDialog();
            }
        });
    }

    private void loadData() {
        // The stored string is parsed with json-simple and then converted to an org.json object; a
        // parse error is only printed and keeps the previously loaded lists.
        final JSONParser parser = new JSONParser();
        try {
            String data = AppDatastore.getProductsData().getProductsJson();

            Object productJSONData = parser.parse(data);
            addData(objectToJSONObject(productJSONData));
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    private void searchDialog() {

        // The dialog is built only once, because dialogLayout is a single view and giving it to a
        // second dialog would fail while it already has a parent.
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.DialogFullScreenTheme);
            dialog.setContentView(dialogLayout);
            ImageView close = (ImageView) dialog.findViewById(R.id.image_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    public void filterName(String filterName) {
        // Both the query and the names are lowercased with the default locale, so matching ignores
        // case: the query "MI" becomes "mi" and matches a product named "Milk".
        filterName = filterName.toLowerCase(Locale.getDefault());
        filteredProducts.clear();
        // An empty query restores every product instead of matching nothing.
        if (filterName.length() == 0) {
            filteredProducts.addAll(allProducts);
        } else{
            for (SingleItemModel model : allProducts) {
                if (model.getName().toLowerCase(Locale.getDefault()).contains(filterName)) {
                    filteredProducts.add(model);
                }
            }
        }
        // The adapter already holds filteredProducts, so only a refresh notification is needed.
        mAdapter.notifyDataSetChanged();
    }



    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's views as children, which
        // onFinishInflate later looks up.
        inflater.inflate(R.layout.shopping_search_btn, this);
    }


    @Override
    public Pair<Boolean,Hashtable<String,String>> getValue() {

        // Always reports false with an empty table, whatever value was set.
        Hashtable<String,String> ret = new Hashtable<String,String >();
        return Pair.create(false,ret);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name=name;
    }

    @Override
    public void setValue(String value) {
        this.value=value;
    }


    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        this.elementProps = elementProps;
    }


    private void addData(JSONObject itemsData) throws JSONException {

        // Each object from getItems becomes one SingleItemModel; the old catalogue is cleared
        // first, so repeated loads do not duplicate products.
        DataSourceParser dataParser = new DataSourceParser(itemsData, true);
       allProducts.clear();
        for (JSONObject item : dataParser.getItems()) {
            allProducts.add(new SingleItemModel(item));
        }
        // After every load the filter shows the whole catalogue again.
        filteredProducts.clear();
        filteredProducts.addAll(allProducts);
        mAdapter.notifyDataSetChanged();
    }

    public static JSONObject objectToJSONObject(Object object){
        Object json = null;
        JSONObject jsonObject = null;
        try {
            // Converts by round-tripping through text: the json-simple object's toString is
            // tokenized by org.json.
            json = new JSONTokener(object.toString()).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Anything other than a JSON object, such as an array or text that fails to tokenize,
        // yields null.
        if (json instanceof JSONObject) {
            jsonObject = (JSONObject) json;
        }
        return jsonObject;
    }
}
