/*
 * A RecyclerView that turns an API response into sections and hands them to its SectionedAdapter.
 * It reads two parallel lists, group names and data sections, and pairs them by index into section
 * objects. The adapter must already be attached when populateData runs, because the method casts
 * getAdapter() and replaces that adapter's data. Any parsing or cast failure is logged, and the
 * list on screen is left as it was.
 */
package ke.co.interintel.adaptiveui.view.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionView extends RecyclerView implements ReadyFormElement, ApiDataView {

    public final static byte TYPE_SINGLE_SELECT = 1;
    public final static byte TYPE_GROUPED_SINGLE_SELECT = 2;
    public final static byte TYPE_GROUPED_MULTI_SELECT = 3;

    private final String TAG = CollectionView.class.getSimpleName();
    private JSONArray elementJson;

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void ready(Hashtable<String, String> formParameters, BaseActivity activity, Feed feedObject, Hashtable<String, String> settings) {

    }

    @Override
    public void populateData(JSONObject data) {
        try {
            ArrayList<JSONObject> dataSource = new ArrayList<>();
            // Both arrays sit under response.data_source and are read by the same index, so groups
            // needs at least as many entries as data. For example, groups ["A","B"] with data
            // [[x],[y,z]] yields {name:"A",data:[x]} and {name:"B",data:[y,z]}.
            JSONArray groups = data.getJSONObject("response").getJSONObject("data_source").getJSONArray("groups");

            JSONArray dataArray = data.getJSONObject("response").getJSONObject("data_source").getJSONArray("data");

            // Pair each group name with its section of data
            for (int i=0; i < dataArray.length(); i++) {
                String name = groups.getString(i);
                JSONArray section = dataArray.getJSONArray(i);
                JSONObject d = new JSONObject();
                d.put("name", name);
                d.put("data", section);
                dataSource.add(d);

            }
            SectionedAdapter adapter = (SectionedAdapter) getAdapter();
            // clearData empties the adapter's current list object before setData installs the
            // newly built one.
            adapter.clearData();
            adapter.setData(dataSource);
            adapter.notifyDataSetChanged();

        } catch (Exception e ) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public void populateMoreData(JSONObject data) {

    }

}
