package ke.co.interintel.adaptiveui.elements.poscart;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.poscart.adapters.SimpleStringRecyclerViewAdapter;
import ke.co.interintel.adaptiveui.elements.poscart.model.CartItem;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server-side cart of the point of sale: fetched from [11] / data source [5] when the element
 * JSON is set, one row per cart line with its update and delete actions.
 */
public class PosCart extends FormElement implements ApiDataView {
    private final ArrayList<CartItem> cartItems = new ArrayList<>();
    private SimpleStringRecyclerViewAdapter adapter;

    public PosCart(Context context) {
        super(context);
        initializeViews(context);
    }

    public PosCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public static PosCart newInstance(Activity activity) {
        PosCart posCart = (PosCart) LayoutInflater.from(activity).inflate(R.layout.element_pos_cart, null);
        posCart.setActivity(activity);
        return posCart;
    }

    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pos_cart, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = findViewById(R.id.post_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SimpleStringRecyclerViewAdapter(getActivity(), recyclerView, cartItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);
        AdaptiveUIApplication.fetchApiData(elementJson, false, this, BaseActivity.from(getActivity()));
    }

    /**
     * Each reply replaces the rows shown.
     */
    @Override
    public void populateData(JSONObject response) {
        try {
            DataSourceParser parser = new DataSourceParser(response, true);
            cartItems.clear();
            for (JSONObject item : parser.getItems()) {
                cartItems.add(new CartItem(item));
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
