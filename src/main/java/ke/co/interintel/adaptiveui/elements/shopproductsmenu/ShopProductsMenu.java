/*
 * Shows shop categories in a spinner and the selected category's subcategories in a horizontal
 * list, as a form element. setElementJson stores the element props and requests data through
 * AdaptiveUIApplication.fetchApiData, with this view as the callback. populateData then groups the
 * returned items by category in addData and copies the result into menuList, the list the spinner
 * adapter reads. Selecting a spinner entry rebuilds subCategoryArrayList, which the subcategory
 * adapter reads, from that category's subcategory array. onFinishInflate must run before data
 * arrives, since it creates the adapters and the single MenuDataModel at index 0 of menuData that
 * addData writes into.
 */
package ke.co.interintel.adaptiveui.elements.shopproductsmenu;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.adapters.MenuDropDownAdapter;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.adapters.SubCategoryAdapter;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.model.MenuDataModel;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.model.SingleMenuItemModel;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.model.SubCategory;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductsMenu extends FormElement implements ValueFormElement, ApiDataView {
    private static final String TAG = ShopProductsMenu.class.getSimpleName();
    private Spinner mSpinner;
    private MenuDropDownAdapter adapter;
    /**
     * Holds exactly one model, added in onFinishInflate. The code only reads and writes index 0.
     */
    ArrayList<MenuDataModel> menuData = new ArrayList<>();
    /**
     * Shared with the spinner adapter and filled by populateData.
     */
    ArrayList<SingleMenuItemModel> menuList = new ArrayList<>();
    /**
     * Shared with the subcategory adapter, and cleared and refilled on each spinner selection.
     */
    ArrayList<SubCategory> subCategoryArrayList = new ArrayList<>();
    RecyclerView menu_recycler_view;
    private JSONArray elementProps;
    private Hashtable<String, String> params;
    private String value;

    public ShopProductsMenu(Context context) {
        super(context);

        initializeViews(context);
    }

    public ShopProductsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * The element layout's root must be a ShopProductsMenu for the cast to hold. Inflating it runs
     * the constructor and onFinishInflate before the activity is set, so setElementJson, which
     * fetches through the activity, should come after this returns.
     */
    public static ShopProductsMenu newInstance(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        ShopProductsMenu instance = (ShopProductsMenu) inflater.inflate(R.layout.element_shop_products_menu,null);
        instance.setActivity(activity);
        return instance;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menu_recycler_view = findViewById(R.id.menu_recycler_view);
        menu_recycler_view.setHasFixedSize(true);

        MenuDataModel menuModel = new MenuDataModel();

        menuData.add(menuModel);

        SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(getContext(), subCategoryArrayList);
        menu_recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MenuDropDownAdapter(getContext(), R.layout.item_menu_drop, menuList);
        mSpinner = findViewById(R.id.menu_spinner);
        mSpinner.setAdapter(adapter);
        menu_recycler_view.setAdapter(subCategoryAdapter);

        // On each selection, discards the previous subcategories and builds one SubCategory per
        // element of the chosen category's array, carrying its name, its links as text and the
        // whole element as params. If reading an element fails, it is still added with an empty
        // name, url and params.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subCategoryArrayList.clear();
                for (int i = 0; i < menuList.get(position).getSubCategories().length(); i++) {
                    String name="";
                    String url="";
                    JSONObject params =new JSONObject();
                    try {
                        name = menuList.get(position).getSubCategories().getJSONObject(i).getString("name");
                        url = menuList.get(position).getSubCategories().getJSONObject(i).getString("links");
                         params = menuList.get(position).getSubCategories().getJSONObject(i);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("Params", params.toString());

                    SubCategory subCategory = new SubCategory(name,url,params);
                    subCategoryArrayList.add(subCategory);
                }
                subCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Makes sure params is non-null, then asks the application to load data for elementProps. The
     * result comes back through populateData.
     */
    private void fetchData() {
        if (params == null) {
            params = new Hashtable<>();
        }
        AdaptiveUIApplication.fetchApiData(elementProps, false, this, BaseActivity.from(getActivity()));
    }

    private void initializeViews(Context context) {
        // Attaches the inner layout as this view's children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shop_products_menu, this);

    }


    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        // Reports a valid element with an empty table of values.
        Hashtable<String, String> values = new Hashtable<>();
        return Pair.create(true, values);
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
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setElementJson(JSONArray elementProps) {
        // Triggers a fetch each time new props are set.
        super.setElementJson(elementProps);
        this.elementProps = elementProps;
        fetchData();
    }

    // Groups the parsed items by category, each holding its subcategories (group name and links)
    private void addData(JSONObject jsonObject) throws JSONException {

        // Items come from DataSourceParser. For example, items {category A, group g1}, {category
        // A, group g2} and {category B, group g3} give data {A: [{name g1, links}, {name g2,
        // links}], B: [{name g3, links}]}. An item lacking category, group or links throws, and
        // the exception aborts the whole grouping.
        DataSourceParser dataSourceParser = new DataSourceParser(jsonObject, true);
        JSONObject data = new JSONObject();

        for (int x = 0; x < dataSourceParser.getItems().size(); x++) {
            JSONObject item = dataSourceParser.getItems().get(x);
            if (!data.has(item.getString("category"))) {
                data.put(item.getString("category"), new JSONArray());
            }
            JSONObject subcategory = new JSONObject();
            subcategory.put("name", item.getString("group"));
            subcategory.put("links", item.getJSONArray("links"));
            data.getJSONArray(item.getString("category")).put(subcategory);

        }

        // Turns each category key into one SingleMenuItemModel whose subcategory array is that
        // category's grouped list, then stores the list in menuData's single model.
        ArrayList<SingleMenuItemModel> singleItems = new ArrayList<>();
        Iterator<String> keys= data.keys();

        while (keys.hasNext()) {

            String  key = keys.next();
            SingleMenuItemModel singleMenuItemModel = new SingleMenuItemModel(key,"URL ",data.getJSONArray(key));
            singleItems.add(singleMenuItemModel);
        }

        menuData.get(0).setAllItemsInMenu(singleItems);
        if (!singleItems.isEmpty()) {
            Log.d("MenuList ", singleItems.get(0).getName());
        }
    }

    @Override
    public void populateData(JSONObject jsonObject) {
        try {
            addData(jsonObject);
            // Copies the grouped categories into the spinner's list before notifying. menuList is
            // not cleared first, so a second response adds its categories after the first.
            for (int i = 0; i < menuData.get(0).getAllItemsInMenu().size(); i++) {
                menuList.add(menuData.get(0).getAllItemsInMenu().get(i));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject jsonObject) {

    }
}
