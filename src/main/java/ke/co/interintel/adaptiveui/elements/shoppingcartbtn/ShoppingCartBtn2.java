/*
 * ready must run before taps do anything: it installs the click listener, reads the service and
 * data-source names from positions 11 and 5 of the element JSON, starts the data-source fetch and
 * sends a "get-my-host/" request with a ServiceHandler bound to this element. Each render replaces
 * payloadData with the response text. The click listener reads that field at tap time, so a tap
 * forwards the latest response along with the two names. The badge is driven separately by the
 * local datastore: it is set once in onFinishInflate and then updated by the polling timer.
 */
package ke.co.interintel.adaptiveui.elements.shoppingcartbtn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.dialogs.CartDialogActivity;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.staticshop.adapters.StaticShopAdapter;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.http.ServiceHandler;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.BottomFormElement;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.view.list.PostListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cart button whose badge counts the locally stored ShopData entries and keeps that count
 * current by polling while it is on screen. Tapping opens CartDialogActivity with the last service
 * response.
 */
public class ShoppingCartBtn2 extends FormElement implements  BottomFormElement, ReadyFormElement, ApiDataView {

    private LinearLayout button;
    private BaseActivity activity;
    private TextView count;
    private Dialog dialog;
    private RecyclerView recyclerView;
    PostListAdapter adapter;

    /**
     * Last count written to the badge; the poller compares against it so the TextView is touched
     * only when the size changes.
     */
    private int productCount;
    /**
     * Created on each attach and cancelled on detach; onDetachedFromWindow needs it to be
     * non-null.
     */
    private Timer timer;
    private List<ShopData> shopDataList = new ArrayList<>();
    View layout_2;
    private StaticShopAdapter adapterSimple;

    /**
     * Last service response as JSON text; an empty value means none has arrived, and the click
     * listener checks for that.
     */
    String payloadData;

    public ShoppingCartBtn2(Context context) {
        super(context);
        // Starting as empty rather than null lets the click check call isEmpty before any render.
        payloadData = "";
        initializeViews(context);
    }

    public ShoppingCartBtn2(Context context, AttributeSet attrs) {
        super(context, attrs);
        payloadData = "";
        initializeViews(context);
    }

    public ShoppingCartBtn2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        payloadData = "";
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        button = (LinearLayout) this.findViewById(R.id.layout_btn);
        button.setBackgroundColor(Constants.defaultColor);

        //Get Product Count
        shopDataList = AppDatastore.getShopData();
        // Initial badge value, read once here so the badge is right before the poller's first
        // tick.
        productCount = shopDataList.size();
        count = (TextView) this.findViewById(R.id.cart_quantity_label);
        count.setText(productCount+"");

    }

    // The badge polls while it is on screen: the timer starts when it is attached and is
    // cancelled when it is detached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        callAsynchronousTask();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops further ticks, though a runnable already posted to the handler may still run once
        // after this.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    // Polls the local cart store every 500 ms and refreshes the badge on the UI thread
    public void callAsynchronousTask() {
        // The Handler binds to the Looper of the calling thread, which is the UI thread when this
        // is called from onAttachedToWindow, so the posted runnables may update count.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Any exception from the store or the view is swallowed, so a failed tick
                        // leaves the badge as it was and the next tick tries again. For example,
                        // if the badge shows 2 and the store now returns 3 entries, productCount
                        // becomes 3 and the badge shows "3"; later ticks that still find 3 entries
                        // write nothing.
                        try
                        {
                            shopDataList = AppDatastore.getShopData();
                            if(shopDataList.size() != productCount){
                                productCount = shopDataList.size();
                                count.setText(productCount+"");
                            }
                        }
                        catch (Exception e) {
                        }
                    }
                });
            }
        };
        // A delay of 0 runs the first check at once, and later checks follow every 500 ms on the
        // Timer's own thread.
        timer.schedule(doAsynchronousTask, 0, 500);
    }


    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopping_cart_btn, this);
    }

    public static ShoppingCartBtn2 newInstance(BaseActivity ctx) {
        // The cast needs the root of element_shopping_cart_btn2 to be this class; the activity is
        // set here so it is available before ready supplies its own.
        ShoppingCartBtn2 shoppingCartBtn2 = (ShoppingCartBtn2) LayoutInflater.from(ctx).inflate(R.layout.element_shopping_cart_btn2, null);
        shoppingCartBtn2.activity = ctx;
        return shoppingCartBtn2;
    }

    public void setText(String s) {
    }


    @Override
    public void ready(Hashtable<String, String> params, BaseActivity activity, Feed feed, Hashtable<String, String> extras) {
        this.activity = activity;

        String service = null;
        String dataSourceName = null;
        try {
            // As in the other cart button, a failing read leaves that name and any name not yet
            // read as null, and they are still passed on.
            service = getElementJson().getString(11);
            dataSourceName = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdaptiveUIApplication.fetchApiData(this, dataSourceName, activity);

        Hashtable paramsCopy = new Hashtable(params);

        ServiceHandler cartHandler = new ServiceHandler(activity, this, false);
        GetHostHandler getHosthandler = new GetHostHandler(activity, false, service, cartHandler, paramsCopy);
        AdaptiveUIApplication.getInstance().get("get-my-host/", getHosthandler);

        // The names are copied into new locals because service and dataSourceName are reassigned
        // in the try block, and the anonymous listener can only capture effectively final
        // variables.
        String finalService = service;
        String finalDataSourceName = dataSourceName;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payloadData is read at tap time, not when the listener is set, so taps after a
                // render forward the newest response.
                if(!payloadData.isEmpty()){
                    Intent intent = new Intent(activity, CartDialogActivity.class);
                    intent.putExtra("service", finalService);
                    intent.putExtra("payload", payloadData);
                    intent.putExtra("data_name", finalDataSourceName);

                    activity.startActivity(intent);
                }
                else{
                    Toast.makeText(getContext(), "Wait for Products to load ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void render(JSONObject response) {
        // Overwrites any earlier response; nothing else is parsed here.
        payloadData = response.toString();
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);

    }

    @Override
    public void populateData(JSONObject response) {
        // Data-source results are only logged; the badge comes from the local datastore instead.
        Log.d("Cart Btn ", response.toString());
    }

    @Override
    public void populateMoreData(JSONObject response) {

    }



}
