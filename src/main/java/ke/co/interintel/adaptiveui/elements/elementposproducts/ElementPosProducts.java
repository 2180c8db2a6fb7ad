package ke.co.interintel.adaptiveui.elements.elementposproducts;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticpos.adapters.SectionListDataAdapter2;
import ke.co.interintel.adaptiveui.elements.staticpos.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of point-of-sale product tiles fetched from [11] / data source [5]; a tile's cart button
 * saves the product into the local POS table.
 */
public class ElementPosProducts extends FormElement implements ApiDataView {
    private final ArrayList<SingleItemModel> products = new ArrayList<>();
    private SectionListDataAdapter2 adapter;

    public ElementPosProducts(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementPosProducts(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public static ElementPosProducts newInstance(Activity activity) {
        ElementPosProducts element = (ElementPosProducts) LayoutInflater.from(activity)
                .inflate(R.layout.element_pos_products, null);
        element.setActivity(activity);
        return element;
    }

    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.shop_products_section, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView grid = findViewById(R.id.my_recycler_view);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new SectionListDataAdapter2(getContext(), products);
        grid.setAdapter(adapter);
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);
        AdaptiveUIApplication.fetchApiData(elementJson, false, this, BaseActivity.from(getActivity()));
    }

    /**
     * Each reply replaces the tiles shown.
     */
    @Override
    public void populateData(JSONObject response) {
        try {
            DataSourceParser parser = new DataSourceParser(response, true);
            products.clear();
            for (JSONObject item : parser.getItems()) {
                products.add(new SingleItemModel(item));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject response) {
    }
}
