/*
 * Fragment that lists items fetched from an API in a swipe-to-refresh RecyclerView. onCreate reads
 * the title, the element_json array and the params_json string from the arguments. onCreateView
 * builds the list and at once calls fetchData, which merges the params into a Hashtable and calls
 * AdaptiveUIApplication.fetchApiData. The ApiDataView callbacks populateData and populateMoreData
 * change the sections list, which the adapter also holds, so the list is changed in place and then
 * notified. A MultiSelector's selection state is saved and restored across recreation.
 */
package ke.co.interintel.adaptiveui.elements.listselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.FrameActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.listselect.adapters.ListSelectAdapter;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.layouts.FixedSwipeRefreshLayout;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List select fragment
 *
 */
public class ListSelectFragment extends BaseFragment
        implements ApiDataView, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ListSelectFragment.class.getSimpleName();
    private FixedSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ListSelectAdapter adapter;
    /**
     * Created once in onCreate and shared with the adapter. It is cleared or appended to, never
     * replaced.
     */
    private ArrayList<JSONObject> sections;
    /**
     * Created lazily and kept across fetches, so keys merged from paramsJson overwrite earlier
     * values but are never removed.
     */
    private Hashtable<String, String> params;
    private String paramsJson;
    /**
     * min_id string from the data_source of the most recently parsed response.
     */
    private String min_id;
    /**
     * Stays null if element_json is missing or is not a JSON array. It is passed to every fetch.
     */
    private JSONArray elementProps;

    private MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Keeps the action mode open once it is created. onActionItemClicked returns false, so every
     * action item is reported as not handled.
     */
    private ModalMultiSelectorCallback mDeleteMode = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        sections = new ArrayList<>();

        try {
            // A missing arguments bundle causes a NullPointerException, which is caught so
            // creation continues.
            String title = getArguments().getString("title");
            getActivity().setTitle(Utils.toTitleCase(title));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            String elementJSON = getArguments().getString("element_json");
            // If parsing throws, the next line is skipped, so paramsJson also stays null.
            elementProps = new JSONArray(elementJSON);
            paramsJson = getArguments().getString("params_json");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    public void startFrameFormActivity(Hashtable<String, String> params,
                                       HttpUrl url, String service){
        Intent frameIntent = new Intent(getActivity(), FrameActivity.class);
        frameIntent.putExtra("params", params);
        frameIntent.putExtra("url", url.toString());
        frameIntent.putExtra("service", service);
        startActivity(frameIntent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,View v,
                                    ContextMenu.ContextMenuInfo menuInfo){
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Restore selection set
        if (mMultiSelector != null){ 
            // The selection states are stored under the TAG key by onSaveInstanceState.
            if (savedInstanceState != null) {
                Bundle selectionStates = savedInstanceState.getBundle(TAG);
                mMultiSelector.restoreSelectionStates(selectionStates);
            }

            // If the restored state is still selectable, the action mode is started again.
            // clearOnPrepare is set to false first so the restored selections are kept when the
            // mode is prepared.
            if (mMultiSelector.isSelectable()) {
                if(mDeleteMode != null) {
                    mDeleteMode.setClearOnPrepare(false);
                    ((AppCompatActivity) getActivity())
                            .startSupportActionMode(mDeleteMode);
                }
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the getBundle(TAG) read in onActivityCreated.
        outState.putBundle(TAG, mMultiSelector.saveSelectionStates());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview,
                container, false);
        swipeRefreshLayout =
                (FixedSwipeRefreshLayout) view
                        .findViewById(R.id.swipe_refresh_layout_select_list);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list_select);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the same sections list that addData fills.
        adapter = new ListSelectAdapter(sections, this);
        mRecyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);

        // A fetch starts each time the view is created, including after recreation.
        fetchData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result only redraws the current rows; nothing is fetched again.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    // Fetch more data
    private void fetchMoreData(int page, int totalItemsCount){
        // Reuses params as the last fetchData left them and does not merge paramsJson again. It
        // passes true where fetchData passes false, and it casts the host activity directly.
        startRefreshing();
        if(params == null){
            params = new Hashtable<>();
        }

        AdaptiveUIApplication.fetchApiData
                (elementProps, params, true, this,
                        (BaseActivity) getActivity());
    }

    private Intent getSelectedListitemsIntent(){
        Intent intent = new Intent();
        
        return intent;
    }


    @Override
    public void populateData(JSONObject response) {

        // The spinner stops before parsing, so it stops even when parsing fails.
        stopRefreshing();
        // Clearing first makes this response replace the rows instead of adding to them.
        sections.clear();

        try {
            addData(response);

        } catch (Exception e) {
            // Items added before a parse error stay in the list and are shown.
            Log.d(TAG, "Error", e);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects response.data_source to hold a min_id string and a data array of arrays, which is
     * flattened in order. For example, data [[a,b],[c]] adds a, b, c. A missing min_id or data
     * throws before anything is added.
     */
    private void addData(JSONObject response)throws JSONException{
        min_id = response.getJSONObject("response")
                .getJSONObject("data_source").getString("min_id");
        JSONArray dataArray = response.getJSONObject("response")
                .getJSONObject("data_source").getJSONArray("data");

        for (int i = 0; i < dataArray.length(); i++) {

            JSONArray group = dataArray.getJSONArray(i);
            for(int j=0; j < group.length(); j++) {

                JSONObject item = group.getJSONObject(j);
 
                sections.add(item);
            }
        }
    }

    @Override
    public void populateMoreData(JSONObject response){

        stopRefreshing();
        // Read before appending so that only new rows are notified. With 10 rows and 5 appended,
        // the call is notifyItemRangeInserted(10, 5).
        int initialSize = adapter.getItemCount();

        try {
            addData(response);
        }catch (JSONException e){
            // Items added before the error are still covered by the range below.
            e.printStackTrace();
        }

        adapter.notifyItemRangeInserted(initialSize, sections.size() - initialSize);

    }

    public void stopRefreshing(){
        // swipeRefreshLayout is set in onCreateView, so these toggles must run after the view
        // exists.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void startRefreshing(){
        swipeRefreshLayout.setRefreshing(true);
    }

    public void fetchData(){
        startRefreshing();

        if(params == null){
            params = new Hashtable<>();
        }

        // A null or malformed params string throws, the exception is caught, and the fetch goes
        // ahead with whatever params already holds.
        try {
            // Convert string params to hashtable
            JSONObject jsonObject = new JSONObject(paramsJson);
            for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
                String key = (String)iter.next();
                // Every value is read as a string, and a repeated key overwrites its earlier
                // value.
                String value = jsonObject.getString(key);
                params.put(key, value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        AdaptiveUIApplication.fetchApiData
                (elementProps, params, false, this,
                        BaseActivity.from(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the full fetch, including merging the params again.
        fetchData();
    }

    public static ListSelectFragment newInstance(Bundle args) {
        ListSelectFragment fragment = new ListSelectFragment();

        // set intent extras as arguments
        fragment.setArguments(args);

        return fragment;
    }

}
