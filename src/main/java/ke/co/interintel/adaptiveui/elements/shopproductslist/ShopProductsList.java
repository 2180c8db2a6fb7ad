/*
 * Shows products fetched from an API in a three-column grid. setElementJson stores the element's
 * JSON and immediately asks AdaptiveUIApplication to fetch data, with this view as the callback.
 * populateData then parses the response into SingleItemModel entries and refreshes the adapter.
 * onFinishInflate creates the adapter and RecyclerView, so it must run before a response arrives,
 * because populateData uses the adapter. Each populateData call appends to products rather than
 * replacing what is there.
 */
package ke.co.interintel.adaptiveui.elements.shopproductslist;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.shopproductslist.adapters.SectionListDataAdapter;
import ke.co.interintel.adaptiveui.elements.shopproductslist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductsList extends FormElement implements ValueFormElement, ApiDataView {
    private RecyclerView my_recycler_view;
    private SectionListDataAdapter adapter;

    private static final String TAG = ShopProductsList.class.getSimpleName();
    private Hashtable<String, String> params;
    private String value;
    private JSONArray elementProps;

    /**
     * The same list the adapter displays; every parsed item stays in it.
     */
    ArrayList<SingleItemModel> products = new ArrayList<>();

    public ShopProductsList(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShopProductsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * Factory method to generate a new ShopProductsList from a resource layout.
     */
    public static ShopProductsList newInstance(Activity activity) {
        ShopProductsList item = (ShopProductsList) LayoutInflater.from(activity).inflate(R.layout.element_shop_products_list, null);
        item.setActivity(activity);
        return item;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The adapter is built over products itself, so appends in addData show up after
        // notifyDataSetChanged.
        adapter = new SectionListDataAdapter(getContext(), products);
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip relayout when items change.
        my_recycler_view.setHasFixedSize(true);
        // Three columns, so seven products fill two full rows plus one item on a third.
        my_recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 3));
        my_recycler_view.setAdapter(adapter);
    }

    private void fetchData() {
        // Gives params an empty table when nothing has set it; the fetch itself receives
        // elementProps, not params.
        if (params == null) {
            params = new Hashtable<>();
        }
        // Passes this object as the ApiDataView, so the response is delivered to populateData.
        AdaptiveUIApplication.fetchApiData(elementProps, false, this, BaseActivity.from(getActivity()));
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shop_products_section, this);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> params = new Hashtable<>();
        // Always returns true with a new empty table.
        return Pair.create(true,  params);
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
        // Setting the JSON starts the fetch, so it must follow inflation and setActivity, as
        // newInstance does them, because the fetch reads getActivity.
        fetchData();
    }

    private void addData(JSONObject object) throws JSONException {
        DataSourceParser parser = new DataSourceParser(object, true);
        for (JSONObject item : parser.getItems()) {
            products.add(new SingleItemModel(item));
        }
    }

    @Override
    public void populateData(JSONObject response) {
        try {
            addData(response);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject response) {

    }

}
