/*
 * A form element that shows product items in a vertical RecyclerView, one row per section of
 * grouped items. Calling setElementJson stores the element's JSON and starts a request through
 * AdaptiveUIApplication.fetchApiData, passing this object as the ApiDataView callback. The
 * response comes back in populateData, which groups the items by their "group" field, builds one
 * SectionDataModel per group and appends it to allSections. The adapter shares allSections and is
 * created in onFinishInflate, so inflation must finish before populateData runs; otherwise the
 * adapter is still null. getValue adds nothing to the form's values.
 */
package ke.co.interintel.adaptiveui.elements.shopproductssection;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.shopproductssection.adapters.RecyclerViewDataAdapter;
import ke.co.interintel.adaptiveui.elements.shopproductssection.model.SectionDataModel;
import ke.co.interintel.adaptiveui.elements.shopproductssection.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductsSection extends FormElement implements ValueFormElement, ApiDataView {

    /**
     * Sections are only ever appended here and never cleared, so each later response places its
     * groups after the ones already shown.
     */
    ArrayList<SectionDataModel> allSections = new ArrayList<SectionDataModel>();
    private RecyclerViewDataAdapter adapter;
    private JSONArray elementProps;
    private RecyclerView my_recycler_view;
    private Hashtable<String, String> params;
    private String value;

    private static final String TAG = ShopProductsSection.class.getSimpleName();

    public ShopProductsSection(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShopProductsSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * The root of element_shop_products_section must be this class, or the cast throws. The
     * activity is set here because fetchData needs getActivity() for BaseActivity.from.
     */
    public static ShopProductsSection newInstance(Activity activity) {
        ShopProductsSection element = (ShopProductsSection) LayoutInflater.from(activity).
                inflate(R.layout.element_shop_products_section, null);
        element.setActivity(activity);

        return element;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        // This tells the RecyclerView that its own size does not depend on the adapter's contents,
        // so changes to the data do not force a new layout pass.
        my_recycler_view.setHasFixedSize(true);

        // The adapter wraps allSections itself, so addData only has to fill that list and call
        // notifyDataSetChanged. No new adapter is needed.
        adapter = new RecyclerViewDataAdapter(getContext(), allSections);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);
    }

    private void fetchData() {
        if (params == null) {
            params = new Hashtable<>();
        }

        // The request is described by elementProps, and its result arrives through populateData on
        // this object.
        AdaptiveUIApplication.fetchApiData(elementProps, false, this,
                BaseActivity.from(getActivity()));
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both constructors call this, so the section layout is inflated into this view however
        // the element is created.
        inflater.inflate(R.layout.shop_products_section, this);

    }


    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> value = new Hashtable<>();

        return Pair.create(true, value);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String text) {
        value = text;
    }

    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);

        this.elementProps = elementProps;
        // Each call to setElementJson starts a new request, and its results are appended to the
        // sections already shown.
        fetchData();
    }

    private void addData(JSONObject response) throws JSONException {
        DataSourceParser parser = new DataSourceParser(response, true);
        // Each map key is a group name, and each value holds the item objects in that group.
        // Sections appear in the map's iteration order.
        Map<String, ArrayList<JSONObject>> sections = parser.getItemsGrouped("group");

        for (Map.Entry<String, ArrayList<JSONObject>> entry : sections.entrySet()) {

            String groupName = entry.getKey();
            ArrayList<JSONObject> list = entry.getValue();

            //Each section would contain data of a particular group
            SectionDataModel section = new SectionDataModel();
            section.setHeaderTitle(groupName);

            //Adding items in a section
            ArrayList<SingleItemModel> sectionItems = new ArrayList<SingleItemModel>(list.size());
            // For example, a group "Drinks" with three item objects becomes one section titled
            // "Drinks" that holds three SingleItemModel entries.
            for (JSONObject item : list) {
                sectionItems.add(new SingleItemModel(item));
            }
            section.setAllItemsInSection(sectionItems);

            //adding section to local list of sections for viewing
            allSections.add(section);
        }
    }

    @Override
    public void populateData(JSONObject response) {
        // If parsing fails partway, the sections added before the failure stay in allSections
        // but the adapter is not notified of them.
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
