/*
 * Builds a button that loads the cached product catalogue, starts a barcode scan and later adds
 * the scanned product to the cart. A tap parses the products JSON held by AppDatastore into
 * SingleItemModel entries. It then records this element's card and element indexes and launches
 * the scan screen with request code 250. barcodePicked matches the scanned code against the loaded
 * products, saves a match through AppDatastore.saveShopData and then clears the stored barcode
 * data. The products list links the tap handler and barcodePicked, so matching only sees what
 * earlier taps loaded.
 */
package ke.co.interintel.adaptiveui.elements.shoppingscanbtn;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

import com.google.zxing.integration.android.IntentIntegrator;
import ke.co.interintel.adaptiveui.BarcodeScanner.BarcodeCaptureActivity;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticproductslist.adapters.SectionProductListAdapter;
import ke.co.interintel.adaptiveui.elements.staticproductslist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.StaticProductsListElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class StaticProductBarcode extends FormElement implements ValueFormElement, StaticProductsListElement {

    private LinearLayout button;
    private Hashtable<String, String> params;
    private String value;
    private JSONArray elementProps;
    private static final String TAG = StaticProductBarcode.class.getSimpleName();


    private SectionProductListAdapter adapter;
    /**
     * Filled only by addData, which appends, so each tap adds the parsed catalogue to what earlier
     * taps loaded.
     */
    ArrayList<SingleItemModel> products = new ArrayList<>();


    public StaticProductBarcode(Context context) {
        super(context);
        initializeViews(context);
    }

    public StaticProductBarcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public StaticProductBarcode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Factory method to generate a new StaticProductBarcode from a resource layout.
     */
    public static StaticProductBarcode newInstance(Activity activity) {
        StaticProductBarcode item = (StaticProductBarcode) LayoutInflater.from(activity).inflate(R.layout.element_static_product_barcode, null);
        item.setActivity(activity);
        return item;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = (LinearLayout) findViewById(R.id.layout_btn);
        // Tints the button with the colour held in Constants.defaultColor.
        button.setBackgroundColor(Constants.defaultColor);

        // The adapter wraps products itself, so items appended in addData reach it once
        // notifyDataSetChanged is called.
        adapter = new SectionProductListAdapter(getContext(), products, R.layout.grid_productlist);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Products are loaded before the scan starts so that barcodePicked has entries to
                // compare against.
                loadData();

                // Saves this element's card and element indexes in AppDatastore before the scan
                // screen opens.
                AppDatastore.saveBarcodePathData(getIndexCard(), getIndexElement());

                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Scan");
                // Uses camera 0, with no beep and no saved barcode image; ALL_CODE_TYPES accepts
                // every format IntentIntegrator lists.
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                // The app's scan screen; the host screens take its results under request 250.
                integrator.setCaptureActivity(BarcodeCaptureActivity.class);
                integrator.setRequestCode(250);
                integrator.initiateScan();
            }
        });
    }

    /**
     * A parse failure is logged and leaves products as they were.
     */
    private void loadData(){
        JSONObject responseObject;
        // The catalogue text is parsed with json-simple and then converted to an org.json object,
        // because DataSourceParser takes the org.json type.
        String internalJsonResponse = AppDatastore.getProductsData().getProductsJson();
        JSONParser parser = new JSONParser();
        try {
            Object parsed = parser.parse(internalJsonResponse);
            responseObject = StaticProductBarcode.objectToJSONObject(parsed);
            addData(responseObject);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopping_scan_btn, this);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> params = new Hashtable<>();
        // Always returns false paired with a new empty table, whatever setValue stored.
        return Pair.create(false,  params);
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
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        this.elementProps = elementProps;
    }

    /**
     * DataSourceParser extracts the item objects and each becomes one SingleItemModel. The adapter
     * is then told that the list changed.
     */
    private void addData(JSONObject object) throws JSONException {
        DataSourceParser parser = new DataSourceParser(object, true);
        for (JSONObject item : parser.getItems()) {
            products.add(new SingleItemModel(item));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a json-simple value into an org.json JSONObject by serializing it with toString and
     * reparsing the text with JSONTokener. Returns null when the text is not a JSON object, such
     * as the array [1,2], or when tokenizing fails.
     */
    public static JSONObject objectToJSONObject(Object val) {
        //this function converts the object to a JSON
        Object json = null;
        JSONObject jsonObject = null;
        try {
            json = new JSONTokener(val.toString()).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json instanceof JSONObject) {
            jsonObject = (JSONObject) json;
        }
        return jsonObject;
    }

    @Override
    public void barcodePicked(BaseActivity baseActivity, String barcode) {

        // Checks the loaded products one by one against the trimmed code, so a scan of " 123 "
        // matches a product whose barcode is "123".
        for (int i = 0; i < products.size(); i++){
            //check if the detected barcode is in the loaded products
            try {
                if (products.get(i).getItem().getString("barcode").equals(barcode.trim())) {
                    String price = products.get(i).getItem().getString("price");
                    String kind = products.get(i).getItem().getString("kind");
                    // Saves the first match to the cart with quantity "1" plus its id, name, kind,
                    // price and image. The loop then breaks, so later products with the same
                    // barcode are ignored.
                    AppDatastore.saveShopData(products.get(i).getItem().getString("id"), products.get(i).getName(),"1", kind, price, products.get(i).getImage());
                    //Show toast for adding
                    Toast.makeText(getActivity(), "Added to cart ", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    // The not-found toast appears only when the last product misses. With an empty
                    // products list, or when the last product throws JSONException, neither toast
                    // appears.
                    if (i == products.size()-1) {
                        //Show toast for not added/not detected
                        Toast.makeText(getActivity(), "Product Not Found ", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try{
            // Runs whether or not a product matched, and any exception it throws is only printed.
            AppDatastore.deleteBarcodeData();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
