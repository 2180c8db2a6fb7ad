package ke.co.interintel.adaptiveui.elements.mqttlist;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.MqttPubSub;
import okhttp3.HttpUrl;

/**
 * The list an MQTT LIST element names ("element_json"), one line per row, kept live: a message on
 * the element's topic (entry 5, as for data lists) is a data source reply that replaces the rows.
 */
public class MqttListActivity extends BaseActivity implements ApiDataView, MqttPubSub {
    private static final String TAG = MqttListActivity.class.getSimpleName();
    private ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHttpUrl(HttpUrl.parse(Constants.getUrl()));
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ListView list = new ListView(this);
        rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        setContentView(list);
        try {
            JSONArray element = new JSONArray(getIntent().getStringExtra("element_json"));
            AdaptiveUIApplication.fetchApiData(element, new Hashtable<String, String>(), false, this, this);
            AdaptiveUIApplication.getInstance().subscribeToTopic(element.getString(5), this);
        } catch (JSONException e) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public void populateData(JSONObject json) {
        try {
            JSONArray data = json.getJSONObject("response").getJSONObject("data_source").getJSONArray("rows");
            rows.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONArray row = data.getJSONArray(i);
                StringBuilder line = new StringBuilder();
                for (int n = 0; n < row.length(); n++) {
                    line.append(n == 0 ? "" : "  ").append(row.optString(n));
                }
                rows.add(line.toString());
            }
        } catch (JSONException e) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public void populateMoreData(JSONObject json) {
        populateData(json);
    }

    @Override
    public void onMqttMessage(String topic, MqttMessage message) {
        try {
            populateData(new JSONObject(new String(message.getPayload())));
        } catch (JSONException e) {
            Log.d(TAG, "Error", e);
        }
    }
}
