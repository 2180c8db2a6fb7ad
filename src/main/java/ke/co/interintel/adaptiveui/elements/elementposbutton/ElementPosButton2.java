/*
 * Shows a shopping-cart bar with an item count and a button that opens a dialog listing the cart
 * posts. The list's RecyclerView lives in a separate pop_up layout inflated once in
 * onFinishInflate, so render can fill it before the dialog exists. ready and render work as in
 * ElementPosButton: a data fetch plus a host lookup, then a PostListAdapter for the first tab of
 * the first page. Both populateData and incoming MQTT messages recount the data source items and
 * write the count to the label, and setting the element JSON subscribes to the MQTT topic at
 * position 8.
 */
package ke.co.interintel.adaptiveui.elements.elementposbutton;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

import okhttp3.HttpUrl;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementPosButton2 extends FormElement implements ReadyFormElement,ApiDataView,MqttPubSub,BottomFormElement {

    private final String TAG = ElementPosButton2.class.getSimpleName();
    private BaseActivity activity;
    private RecyclerView recyclerView;
    private String service;
    private HttpUrl url;

    /**
     * Starts as an empty table; setParams replaces it with the caller's table itself, not a copy.
     */
    private Hashtable<String,String> params=new Hashtable<>();
    /**
     * Created on the first cart-button click and reused for every later click.
     */
    private Dialog dialog;
    private TextView textItems;
    private TextView textTotal;
    private Button buttonView;


    public ElementPosButton2(Context context) {
        super(context);
        initializeViews(context);
    }
    public ElementPosButton2(Context context, AttributeSet attrs) {
        super(context,attrs);
        initializeViews(context);
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public HttpUrl getUrl() {
        return url;
    }

    public void setUrl(HttpUrl url) {
        this.url = url;
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pos_shopping_cart, this);
    }

    public static ElementPosButton2 newInstance(Context context){
        LayoutInflater inflater=LayoutInflater.from(context);
        return (ElementPosButton2) inflater.inflate(R.layout.element_pos_button2,null);
    }

    public void setParams(Hashtable<String,String> params){
        this.params=params;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
            textItems = (TextView) findViewById(R.id.text_numberOfItems);
            textTotal = (TextView) findViewById(R.id.text_totalOfItems);
            buttonView = (Button) findViewById(R.id.buttonViewCart);


            // Inflated without a parent and kept in this final local so the click listener can
            // attach it to the dialog later; until then the list is filled while off screen.
            final View layout = LayoutInflater.from(getContext()).inflate(R.layout.pop_up, null);
            recyclerView = (RecyclerView) layout.findViewById(R.id.post_list);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A view can be set as content only while it has no parent, so the dialog is
                    // built once around the layout and later clicks only show it again.
                    if(dialog==null){
                        dialog=new Dialog(getContext());
                        dialog.setContentView(layout);
                        dialog.setTitle("Shopping Cart");
                        // The OK button is found through the dialog because it belongs to the
                        // pop_up layout, not to this view.
                        Button  dialogButton = (Button)dialog.findViewById(R.id.dialogButtonOK);
                        dialogButton.setOnClickListener(new OnClickListener() {
                        @Override
                            public void onClick(View v) {
                                // Dismissing hides the dialog but keeps it, so the next click
                                // shows the same list.
                                dialog.dismiss();
                            }
                         });
                    }
                    dialog.show();
                }
            });
    }

    @Override
    public void ready(Hashtable<String, String> extras, final BaseActivity activity, final Feed parentFeed, final Hashtable<String, String> dataSourceParams) {
        this.activity=activity;

        String dataFeedUrl = null;
        String hostname = null;
        try {
            // As in ElementPosButton, a missing position 11 also skips position 5, and both
            // requests still run with the null values.
            hostname = getElementJson().getString(11);
            dataFeedUrl = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdaptiveUIApplication.fetchApiData(this,dataFeedUrl,activity);

        // get the host assigned to this user then make the request to fetch the data
        Hashtable<String, String> dataSourceParamsClone = new Hashtable<String,String>(extras);
        ServiceHandler serviceHandler = new ServiceHandler(activity, this, false);
        GetHostHandler handler = new GetHostHandler(activity, false, hostname, serviceHandler, dataSourceParamsClone);
        AdaptiveUIApplication.getInstance().get("get-my-host/", handler);
    }
    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);

        // Subscribes each time new element JSON is set, reading the topic from the array just
        // stored by the parent.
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
                // Requires a non-empty page list, since get(0) on an empty one throws an exception
                // outside the JSONException handler.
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
        try {
            DataSourceParser dataSourceParser = new DataSourceParser(response, true);
            // The count covers every item the parser returns; for three items the label reads "3
            // Items". Invalid JSON is logged and the label keeps its old text.
            int numItems = dataSourceParser.getItems().size();
            textItems.setText(String.valueOf(numItems)+" Items");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMqttMessage(String topic, MqttMessage mqttMessage) {
        try {
            // MQTT payloads are decoded with the platform default charset and counted like
            // populateData, but with the parser's second argument set to false.
            JSONObject response = new JSONObject(new String(mqttMessage.getPayload()));
            DataSourceParser dataSourceParser = new DataSourceParser(response, false);
            int numItems = dataSourceParser.getItems().size();
            textItems.setText(String.valueOf(numItems)+" Items");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void populateMoreData(JSONObject response) {

    }
}
