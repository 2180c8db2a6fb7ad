/*
 * A form element that shows a cart button with an item-count badge and opens a dialog that lists
 * cart contents. Setting the element JSON subscribes to an MQTT topic. ready then starts a
 * data-source fetch and a "get-my-host/" request whose GetHostHandler carries the service name, a
 * copy of the params and a ServiceHandler bound to this element; both names are read from fixed
 * positions in the element JSON. Data-source results and MQTT messages both set the badge to the
 * number of parsed items, while a sectioned service response fills the dialog's list from its
 * first page and first tab. The list is prepared in onFinishInflate, and the dialog itself is
 * created on the first tap.
 */
package ke.co.interintel.adaptiveui.elements.shoppingcartbtn;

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
import ke.co.interintel.adaptiveui.config.Constants;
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

public class ShoppingCartBtn extends FormElement implements ReadyFormElement, ApiDataView, MqttPubSub, BottomFormElement {

    private Button button;
    private BaseActivity activity;
    private TextView count;
    private Dialog dialog;
    private RecyclerView recyclerView;

    /**
     * Every constructor inflates shopping_cart_btn into this view, so the button and badge exist
     * when onFinishInflate looks them up.
     */
    public ShoppingCartBtn(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShoppingCartBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ShoppingCartBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        button = (Button) this.findViewById(R.id.shoppingCartButton);
        button.setBackgroundColor(Constants.defaultColor);
        count = (TextView) this.findViewById(R.id.cart_quantity_label);

        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        // The popup layout is inflated without a parent and kept for the dialog, so render can
        // fill its list even before the dialog is first shown.
        final View layout = mLayoutInflater.inflate(R.layout.pop_up, null);
        recyclerView = (RecyclerView) layout.findViewById(R.id.post_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and reused, because layout can have only one parent and
                // giving it to a second dialog would fail.
                if(dialog == null) {
                    dialog = new Dialog(getContext());
                    dialog.setContentView(layout);
                    dialog.setTitle("Shopping Cart");
                    Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    dialogButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });

    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopping_cart_btn, this);
    }

    public static ShoppingCartBtn newInstance(BaseActivity ctx) {
        // The cast needs the root of element_shopping_cart_btn to be this class; the activity is
        // set here so it is available before ready supplies its own.
        ShoppingCartBtn shoppingCartBtn = (ShoppingCartBtn) LayoutInflater.from(ctx).inflate(R.layout.element_shopping_cart_btn, null);
        shoppingCartBtn.activity = ctx;
        return shoppingCartBtn;
    }


    public void setText(String s) {
        button.setText(s);
    }


    @Override
    public void ready(Hashtable<String, String> params, BaseActivity activity, Feed feed, Hashtable<String, String> extras) {
        this.activity = activity;

        String service = null;
        String dataSourceName = null;
        try {
            // Index 11 holds the service name and index 5 the data-source name. A failing read
            // leaves that name, and any name not yet read, as null, and both are still passed on
            // below.
            service = getElementJson().getString(11);
            dataSourceName = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This element itself is passed as the ApiDataView for the data-source fetch.
        AdaptiveUIApplication.fetchApiData(this, dataSourceName, activity);

        // Copying params keeps the caller's table separate from the one given to the handlers.
        Hashtable paramsCopy = new Hashtable(params);

        // The ServiceHandler is given this element, whose render fills the dialog list.
        ServiceHandler cartHandler = new ServiceHandler(activity, this, false);
        GetHostHandler getHosthandler = new GetHostHandler(activity, false, service, cartHandler, paramsCopy);
        AdaptiveUIApplication.getInstance().get("get-my-host/", getHosthandler);
    }

    @Override
    public void render(JSONObject response) {
        ResponseParser responseParser = ResponseParser.parse(response);
        try {
            // Responses that are not sections change nothing; for a section, only page 0 and tab 0
            // are shown.
            if (responseParser.isSection()) {
                Page firstPage = responseParser.getPages().get(0);
                Tab firstTab = firstPage.getTab(0);
                PostListAdapter adapter = new PostListAdapter(firstTab, activity);
                recyclerView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);
        // Because the subscription happens here, each call to setElementJson subscribes again to
        // the topic at index 8; a missing entry only logs the JSONException.
        mqttInit();
    }

    @Override
    public void populateData(JSONObject response) {
        try {
            // The true flag here and the false flag in onMqttMessage are the only difference
            // between the two badge updates; either way the badge shows the item count, so three
            // parsed items give "3".
            DataSourceParser dataSourceParser = new DataSourceParser(response, true);
            this.count.setText(String.valueOf(dataSourceParser.getItems().size()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject response) {

    }

    public void mqttInit() {
        try {
            String topic = this.getElementJson().getString(8);
            AdaptiveUIApplication.getInstance().subscribeToTopic(topic, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onMqttMessage(String topic, MqttMessage mqttMessage) {
        try {
            // The payload bytes are decoded with the platform default charset and then parsed as a
            // JSON object; a payload that fails to parse only logs the exception and leaves the
            // badge unchanged.
            JSONObject response = new JSONObject(new String(mqttMessage.getPayload()));
            DataSourceParser dataSourceParser = new DataSourceParser(response, false);
            this.count.setText(String.valueOf(dataSourceParser.getItems().size()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
