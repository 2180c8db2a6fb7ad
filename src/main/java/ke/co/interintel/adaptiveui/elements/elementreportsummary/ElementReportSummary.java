/*
 * Form element that shows a data source's rows as cards in a RecyclerView. ready() requests the
 * data through AdaptiveUIApplication.fetchApiData, and the response returns through populateData
 * or populateMoreData. Both refill three lists that the adapter shares by reference, then notify
 * it and replay the slide-in animation. setElementJson must run before ready(), because ready()
 * reads the data name from the element JSON. onFinishInflate must run before any response arrives,
 * because the adapter and RecyclerView are created there.
 */
package ke.co.interintel.adaptiveui.elements.elementreportsummary;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import java.util.ArrayList;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.elementdatalist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.elements.elementreportsummary.adapters.ReportSummaryListAdapter;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementReportSummary extends FormElement implements ValueFormElement, ApiDataView, ReadyFormElement {

    private static final String TAG = ElementReportSummary.class.getSimpleName();
    private RecyclerView my_recycler_view;
    private ReportSummaryListAdapter adapter;
    /**
     * dataLists, colLists and items are handed to the adapter once and refilled in place by
     * addData. Assigning new lists here would cut them off from the adapter.
     */
    private ArrayList<JSONArray> dataLists = new ArrayList<>();
    private ArrayList<JSONObject> colLists = new ArrayList<>();
    ArrayList<SingleItemModel> items = new ArrayList<SingleItemModel>();
    private BaseActivity activity;
    private Hashtable<String, String> params;
    private String value;
    private JSONArray elementProps;

    public ElementReportSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ElementReportSummary(Context context) {
        super(context);
        initializeViews(context);
    }

    /**
     * Inflating from XML makes the framework call onFinishInflate, which sets up the list and
     * adapter. The cast requires element_report_summary's root to be this class.
     */
    public static ElementReportSummary newInstance(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ElementReportSummary view = (ElementReportSummary) inflater.inflate(R.layout.element_report_summary, null);
        view.setActivity(activity);
        return view;
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // The adapter gets the same list instances that addData later clears and fills.
        adapter = new ReportSummaryListAdapter(getContext(), dataLists, colLists, items);
        my_recycler_view = (RecyclerView) findViewById(R.id.rv_report);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_slide_from_right);
        my_recycler_view.setLayoutAnimation(animation);
        my_recycler_view.setAdapter(adapter);
        // Schedules the slide-from-right animation for the first layout pass.
        my_recycler_view.scheduleLayoutAnimation();

    }

    private void fetchData() {
        if (params == null) {
            params = new Hashtable<>();
        }

        AdaptiveUIApplication.fetchApiData(elementProps, false, this, BaseActivity.from(getActivity()));
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_report_summary, this);


    }


    /**
     * Always reports success with an empty table, so this element adds no parameters to the form.
     */
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> params = new Hashtable<>();

        return Pair.create(true, params);
    }

  @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setElementJson(JSONArray jsonArray) {
        super.setElementJson(jsonArray);
        elementProps = jsonArray;

    }

    @Override
    public void ready(Hashtable<String, String> cparams, BaseActivity activity, Feed feed, Hashtable<String, String> publicParams) {
        this.activity = activity;
        String service = null, dataName = null;
        try {
            // The service is fixed. Only the data name comes from the element JSON, at index 5. If
            // that read fails, the fetch still runs with a null data name.
            service = "DATA SOURCE";
            dataName = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The current activity's screen params are forwarded when present. If getCurrentActivity()
        // returns null, the NullPointerException is caught and the request is sent without params.
        try {
            Hashtable<String, String> activityParams = AdaptiveUIApplication.getInstance().getCurrentActivity().getScreenParams();
            if (activityParams != null) {
                AdaptiveUIApplication.fetchApiData(this, service, activityParams, dataName, activity);
            } else {
                AdaptiveUIApplication.fetchApiData(this, service, dataName, activity);
            }

        } catch (NullPointerException e){
            e.printStackTrace();
            // Same request as the no-params branch above.
            AdaptiveUIApplication.fetchApiData(this, service, dataName, activity);
        }

    }

    /**
     * Expects response.data_source to hold "rows", an array of arrays, and "cols", an array of
     * objects. For example, two rows [["A",5],["B",7]] with cols
     * [{"label":"item"},{"label":"total"}] give two cards of two lines each. Missing keys throw
     * JSONException to the caller.
     */
    private void addData(JSONObject response) throws JSONException {
        DataSourceParser parser = new DataSourceParser(response, true);
        // Clearing first makes every response replace the earlier contents, populateMoreData
        // included.
        items.clear();
        dataLists.clear();
        colLists.clear();
        for (JSONObject item : parser.getItems()
                ) {
            SingleItemModel mItem = new SingleItemModel(item);
            items.add(mItem);
        }

        JSONArray rows = response.getJSONObject("response").getJSONObject("data_source").getJSONArray("rows");

        for (int i = 0; i < rows.length(); i++) {
            dataLists.add(rows.getJSONArray(i));
        }

        JSONArray cols = response.getJSONObject("response").getJSONObject("data_source").getJSONArray("cols");
        for (int i = 0; i < cols.length(); i++) {
            colLists.add(cols.getJSONObject(i));

        }
    }

    @Override
    public void populateData(JSONObject source) {

        try {
            addData(source);
            // Notify only after all three lists are refilled, so the adapter never binds
            // half-filled data.
            adapter.notifyDataSetChanged();
            my_recycler_view.scheduleLayoutAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject source) {
        // Works the same as populateData: addData clears before filling, so this replaces rather
        // than appends.
        try {
            addData(source);
            adapter.notifyDataSetChanged();
            my_recycler_view.scheduleLayoutAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
