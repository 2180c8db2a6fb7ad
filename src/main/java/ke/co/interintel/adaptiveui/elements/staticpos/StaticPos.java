package ke.co.interintel.adaptiveui.elements.staticpos;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.PosData;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticpos.adapters.SectionListDataAdapter;
import ke.co.interintel.adaptiveui.elements.staticpos.adapters.StaticPosAdapter;
import ke.co.interintel.adaptiveui.elements.staticpos.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.IpassPos;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;
import ke.co.interintel.adaptiveui.ui.Form;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Point-of-sale counter: the local POS table (PosData) as rows above a grid of product tiles
 * fetched from [11] / data source [5]. A tile adds one unit to the table; every change the
 * adapters make comes back through passPos, which shows the table again.
 */
public class StaticPos extends FormElement implements ApiDataView, IpassPos {
    private final ArrayList<SingleItemModel> products = new ArrayList<>();
    private final List<PosData> posDataList = new ArrayList<>();
    private SectionListDataAdapter productsAdapter;
    private StaticPosAdapter cartAdapter;
    private Form form;

    public StaticPos(Context context) {
        super(context);
        initializeViews(context);
    }

    public StaticPos(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public static StaticPos newInstance(Activity activity) {
        StaticPos staticPos = (StaticPos) LayoutInflater.from(activity).inflate(R.layout.element_static_pos, null);
        staticPos.setActivity(activity);
        return staticPos;
    }

    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.static_pos, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView cart = findViewById(R.id.post_list);
        cart.setLayoutManager(new LinearLayoutManager(getContext()));
        cartAdapter = new StaticPosAdapter(getActivity(), cart, posDataList, this);
        cart.setAdapter(cartAdapter);

        RecyclerView grid = findViewById(R.id.my_recycler_view);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        productsAdapter = new SectionListDataAdapter(getContext(), products, R.layout.list_singlepos_card, this);
        grid.setAdapter(productsAdapter);

        passPos();
    }

    /**
     * The card's form, as InterfaceCreator hands it over; the counter sends no value of its own.
     */
    public void setForm(Form form) {
        this.form = form;
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);
        AdaptiveUIApplication.fetchApiData(elementJson, false, this, BaseActivity.from(getActivity()));
    }

    @Override
    public void passPos() {
        posDataList.clear();
        posDataList.addAll(AppDatastore.getPosData());
        cartAdapter.notifyDataSetChanged();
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
            productsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject response) {
    }
}
