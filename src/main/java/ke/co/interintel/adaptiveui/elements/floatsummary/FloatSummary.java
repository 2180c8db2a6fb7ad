/*
 * Shows a list of summary boxes loaded from an API, with an empty-state panel and a back button.
 * When ready is called, it requests data using a path and filter read from the element array. The
 * reply arrives in populateData, which appends rows, groups and column definitions from
 * response.data_source to the lists the adapter was built with, then notifies the adapter.
 */
package ke.co.interintel.adaptiveui.elements.floatsummary;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.floatsummary.adapters.FloatSummaryAdapter;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A display-only element: getValue always returns an empty table, and value is stored but never
 * read.
 */
public class FloatSummary extends FormElement implements ValueFormElement, ApiDataView, ReadyFormElement {
    private String value;
    private static final String TAG = FloatSummary.class.getSimpleName();

    private RecyclerView recyclerViewFloatSummay;
    private RelativeLayout rl_empty_state;
    private Button btn_back;

    private JSONArray elementProps;
    private Hashtable<String, String> params;

    private ArrayList<JSONArray> summaryBoxes;
    /**
     * Created at declaration, unlike the other two lists, so it already exists when
     * onFinishInflate passes it to the adapter.
     */
    private ArrayList<JSONObject> colLists = new ArrayList<>();
    private ArrayList<String> summaryGroups;
    private FloatSummaryAdapter floatSummaryAdapter;
    private BaseActivity activity;

    public FloatSummary(Context context) {
        super(context);
        initializeViews(context);
    }

    public FloatSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public static FloatSummary newInstance(Activity activity) {
        FloatSummary floatSummary = (FloatSummary) LayoutInflater.from(activity).inflate(R.layout.element_float_summary, null);
        floatSummary.setActivity(activity);
        return floatSummary;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerViewFloatSummay = (RecyclerView) findViewById(R.id.rv_float_summary);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewFloatSummay.setLayoutManager(layoutManager);

        rl_empty_state = (RelativeLayout) findViewById(R.id.rl_empty_state);
        // Stays hidden until populateData finds out whether any groups arrived.
        rl_empty_state.setVisibility(View.GONE);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setBackgroundColor(Constants.defaultColor);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the tap to the activity's back handling, the same as pressing the system
                // back key.
                getActivity().onBackPressed();
            }
        });

        //summary boxes
        summaryBoxes = new ArrayList<>();
        summaryGroups = new ArrayList<>();
        // The adapter receives these three lists once. addData later fills the same list objects
        // in place, and populateData only calls notifyDataSetChanged rather than passing in new
        // lists.
        floatSummaryAdapter = new FloatSummaryAdapter(getContext(), summaryBoxes, summaryGroups, colLists);
        recyclerViewFloatSummay.setAdapter(floatSummaryAdapter);
    }

    private void fetchData() {
        if (params == null) params = new Hashtable<>();
        AdaptiveUIApplication.fetchApiData(elementProps, false, this, BaseActivity.from(getActivity()));
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.float_summary, this);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> data = new Hashtable<>();
        return Pair.create(true, data);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String strElementName) {
        name = strElementName;
    }

    @Override
    public void setValue(String strValue) {
        value = strValue;
    }

    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        this.elementProps = elementProps;
    }

    /*******************************************************************************************
     * the section below helps fetch api data in lifecycle                                     *
     * **************************************************************************************** */

    @Override
    public void ready(Hashtable<String, String> params, BaseActivity activity, Feed feed, Hashtable<String, String> globalElementList) {
        // Keeps the activity passed in; the params, feed and element list arguments are not used
        // here.
        this.activity = activity;
        String filter = null;
        String path = null;
        try {
            // Index 11 gives the data path and index 5 the filter. If a read throws, any value not
            // yet read stays null, and the fetch still runs with it.
            path = getElementJson().getString(11);
            filter = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdaptiveUIApplication.fetchApiData(this, path, filter, activity);
    }

    private void addData(JSONObject response) throws JSONException {
        //the following lines of code get all the data given in data_source
        JSONArray data = response.getJSONObject("response").getJSONObject("data_source").getJSONArray("data");

        JSONArray groups = response.getJSONObject("response").getJSONObject("data_source").getJSONArray("groups");

        //the following 'for' loop iterates through the data and create as many boxes as the entries
        for (int i = 0; i < data.length(); i++) {
            summaryBoxes.add(data.getJSONArray(i));
            summaryGroups.add(groups.getString(i));
        }

        JSONArray data_cols = response.getJSONObject("response").getJSONObject("data_source").getJSONArray("cols");

        //the following for loop collects every column definition
        for (int i = 0; i < data_cols.length(); i++) {
            // Columns are appended, not replaced, so a second populateData call adds the column
            // definitions again after the earlier ones.
            colLists.add(data_cols.getJSONObject(i));
        }
    }

    @Override
    public void populateData(JSONObject response) {
        try {
            addData(response);
            floatSummaryAdapter.notifyDataSetChanged();
            // Emptiness is judged by groups, which grow one for one with boxes in addData.
            if (summaryGroups.isEmpty()) {
                rl_empty_state.setVisibility(View.VISIBLE);
            } else {
                rl_empty_state.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A malformed reply keeps whatever addData appended before the failure, without
            // notifying the adapter or changing the empty state.
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject response) {

    }

}
