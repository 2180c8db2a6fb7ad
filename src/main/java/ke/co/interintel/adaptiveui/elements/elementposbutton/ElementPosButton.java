/*
 * Shows a vertical list of posts built from a server response. ready reads a host name and a data
 * feed URL from fixed positions of the element JSON, starts a data fetch for that URL, and asks
 * the "get-my-host/" service for the host, handing it a ServiceHandler built around this element.
 * render turns a section response into a PostListAdapter for the first tab of the first page.
 * Setting the element JSON also subscribes this element to the MQTT topic stored at position 8.
 */
package ke.co.interintel.adaptiveui.elements.elementposbutton;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.http.ServiceHandler;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.BottomFormElement;
import ke.co.interintel.adaptiveui.interfaces.MqttPubSub;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.view.list.PostListAdapter;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementPosButton extends FormElement implements ReadyFormElement,ApiDataView,MqttPubSub,BottomFormElement {
    /**
     * Set by newInstance and again by ready; render hands it to the list adapter.
     */
    private BaseActivity activity;
    private RecyclerView recyclerView;
    public ElementPosButton (Context context) {
        super(context);
        initializeViews(context);
    }
    public ElementPosButton (Context context, AttributeSet attrs) {
        super(context,attrs);
        initializeViews(context);
    }
    public ElementPosButton (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // render needs this field, so it can only run after inflation has finished.
        recyclerView = (RecyclerView) findViewById(R.id.post_list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pos_button, this);
    }

    public static ElementPosButton newInstance(BaseActivity activity){
        LayoutInflater inflater=LayoutInflater.from(activity);
        ElementPosButton elementPosButton=(ElementPosButton)inflater.inflate(R.layout.element_pos_button,null);
        // Stores the activity here so render has one even if ready is never called.
        elementPosButton.activity=activity;
        return elementPosButton;
    }

    @Override
    public void ready(Hashtable<String, String> extras, final BaseActivity activity, final Feed parentFeed, final Hashtable<String, String> dataSourceParams) {
        this.activity=activity;

        String dataFeedUrl = null;
        String hostname = null;
        try {
            // If position 11 is missing, position 5 is not read either, and both requests below
            // still run with the null values.
            hostname = getElementJson().getString(11);
            dataFeedUrl = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdaptiveUIApplication.fetchApiData(this,dataFeedUrl,activity);

        // get the host assigned to this user then make the request to fetch the data
        Hashtable<String, String> dataSourceParamsClone = new Hashtable<String,String>(extras);
        ServiceHandler serviceHandler = new ServiceHandler(activity, this, false);
        // The handler receives its own copy of extras, made by the Hashtable copy constructor
        // above, so entries it changes leave the caller's table as it was.
        GetHostHandler handler = new GetHostHandler(activity, false, hostname, serviceHandler, dataSourceParamsClone);
        AdaptiveUIApplication.getInstance().get("get-my-host/", handler);
    }
    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);

        // Subscribes on every call, after the parent has stored the new JSON, so the topic is read
        // from the array just set.
        mqttInit();
    }
    public void mqttInit(){
        try {
            String topic = getElementJson().getString(8);
            AdaptiveUIApplication.getInstance().subscribeToTopic(topic, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void render(JSONObject response) {
        ResponseParser parser = ResponseParser.parse(response);

        try {
            if(parser.isSection()) {
                // Assumes at least one page; an empty page list throws IndexOutOfBoundsException,
                // which the JSONException handler does not catch. Responses that are not sections
                // leave the current list in place.
                Page page = parser.getPages().get(0);

                Tab tab = page.getTab(0);

                PostListAdapter adapter=new PostListAdapter(tab,activity);
                recyclerView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateData(JSONObject response) {

    }

    @Override
    public void onMqttMessage(String topic, MqttMessage mqttMessage) {
        try {
            // The payload bytes are decoded with the platform default charset; payloads that are
            // not valid JSON are logged and dropped.
            JSONObject response = new JSONObject(new String(mqttMessage.getPayload()));
            DataSourceParser dataSourceParser = new DataSourceParser(response, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void populateMoreData(JSONObject response) {

    }
}
