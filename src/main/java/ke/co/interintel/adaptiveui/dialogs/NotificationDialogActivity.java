/*
 * Shows a dialog-style screen that fetches a notification list from the server and renders each
 * reply as a list of posts. onCreate sets up the views, then parseFrame sends a "get-my-host/"
 * request through a GetHostHandler that wraps a FollowLinkHandler, carrying the request params and
 * the service extra. Replies come back through onServiceResponse or onFormServiceResponse, and
 * both feed parseApp, which builds the adapter from the first page's first tab. The params table
 * stored with setParams is read back with getScreenParams when a reply arrives. onActivityResult
 * hands place-picker results to the location element named by AppDatastore's place path, found
 * through getForm.
 */
package ke.co.interintel.adaptiveui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Hashtable;
import java.util.Iterator;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.PlacePath;
import ke.co.interintel.adaptiveui.elements.locationpicker.LocationPicker;
import ke.co.interintel.adaptiveui.http.FollowLinkHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.interfaces.PlacePickerElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.utils.Utils;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;
import ke.co.interintel.adaptiveui.view.list.PostListAdapter;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationDialogActivity extends BaseActivity {


    private Hashtable<String, String> params = new Hashtable<>();
    private static Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fab;
    private ImageView imageClose;

    private TextView title;
    /**
     * Holds the "service" intent extra, or null when it is absent. It is used as the getHost
     * argument of the first request and as the title and text of success alerts.
     */
    String service;
    private AlertPopup alertPopup;
    /**
     * Stays true until a reply carries close_window "True"; after that, showSnackBar shows nothing
     * for the rest of this activity's life.
     */
    private boolean showDialog = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        service = getIntent().getStringExtra("service");

        alertPopup = new AlertPopup();

        setContentView(R.layout.activity_datalist_dialog);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Product-Sans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        mContext = this;


        imageClose = findViewById(R.id.image_close);
        appBarLayout = findViewById(R.id.appBarLayout);
        // Constants.defaultColor is also applied to the status bar and the fab tint, so all three
        // match.
        appBarLayout.setBackgroundColor(Constants.defaultColor);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        mSwipeRefreshLayout.setSoundEffectsEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(20);
        // The swipe gesture is switched off, so the layout only shows a spinner when
        // showOrHideProgress turns refreshing on.
        mSwipeRefreshLayout.setEnabled(false);

        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Constants.defaultColor);
        }

        title = findViewById(R.id.title);
        title.setText("Notifications");

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        fab = findViewById(R.id.fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(Constants.defaultColor));

        // The fab goes through onBackPressed, while the close icon calls finish directly.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.post_list);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        // Layout Animation
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // hide the button while scrolling down, show it while scrolling up
                if (dy > 0) {
                    fab.hide();
                } else if (dy < 0) {
                    fab.show();
                }

            }
        });


        // The first request carries trigger=with_subdomain. The same table is stored with
        // setParams, which is where onFormServiceResponse reads getScreenParams() from.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("trigger", "with_subdomain");
        setHttpUrl(HttpUrl.parse(Constants.getUrl()));


        parseFrame(HttpUrl.parse(Constants.getUrl()), params, service);


        // onServiceResponse also passes this stored table to parseApp through getScreenParams.
        setParams(params);

    }




    @Override
    public void startFrameFormActivity(Hashtable<String, String> params, HttpUrl httpUrl, String getHost){
        // After the base class handles the request, a new frame request is sent with the given
        // params and host. Its reply reaches the same response callbacks, so parseApp rebuilds the
        // list on this screen.
        super.startFrameFormActivity(params, httpUrl, getHost);

        parseFrame(httpUrl, params, getHost);

    }

    @Override
    public void showSnackBar(String message, String type) {

        if (showDialog) {

            // The network error is matched by exact equality with the resource text and gets a
            // long Snackbar. Snackbar dismisses itself when its action is tapped, so the empty
            // listener is enough.
            if (Utils.getStringResource(R.string.network_error_msg).equals(message)) {
                Snackbar.make(findViewById(R.id.containerView), message, Snackbar.LENGTH_LONG)
                        .setAction(Utils.getStringResource(R.string.dismiss), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
            } else {
                // Only the types "ERROR" and "SUCCESS" raise an alert; any other type shows
                // nothing.
                if (type.equals("ERROR"))
                    alertPopup.alertError(NotificationDialogActivity.this, "Error", message);
                else if (type.equals("SUCCESS"))
                    alertPopup.alertSuccess(NotificationDialogActivity.this, service, message);
            }
        }

    }

    @Override
    public void parseApp(JSONObject obj, int formId, Hashtable<String, String> params){
        Log.d("DataListDialog", obj.toString());

        final ResponseParser rs = ResponseParser.parse(obj);
        try {

            try {
                // Only the first page, first tab and first feed are used. If any of these lists is
                // empty, IndexOutOfBoundsException is caught below, the old adapter stays, and the
                // close_window check is skipped.
                Page page = rs.getPages().get(0);

                Tab tab = page.getTab(0);

                Feed feed = tab.getFeedList().get(0);
                // The params of this request are given to the feed before the adapter is built
                // from the tab.
                feed.updateParams(params);
                PostListAdapter postListAdapter = new PostListAdapter(tab, NotificationDialogActivity.this);
                recyclerView.setAdapter(postListAdapter);
                // Replays the slide-from-bottom layout animation for the rows of the new adapter.
                recyclerView.scheduleLayoutAnimation();


                if (rs.isCloseWindow()) {

                    // The comparison is case-sensitive, so only the exact string "True" closes the
                    // window. A failed lookup throws JSONException, which the outer catch handles.
                    if (rs.getResponse().get("close_window").equals("True")) {
                        // Cleared before the dialog is built, so error messages that arrive later
                        // cannot cover it.
                        showDialog = false;

                        // The dialog is created as an error type and then switched to success; its
                        // confirm button dismisses it and leaves the screen through onBackPressed.
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText("Success")
                                .setContentText(service + " Was Successful now you can go back")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        alertDialog.dismiss();
                                        onBackPressed();
                                    }
                                }).showCancelButton(false)
                                .show();
                    }
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }



        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void showOrHideProgress(boolean show) {
        if (show) {
            // The refresh spinner is the only progress indicator on this screen.
            mSwipeRefreshLayout.setRefreshing(true);
            runOnUiThread(new Runnable() {

                public void run() {

                }
            });
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loginFail(String msg) {

    }

    @Override
    public void onServiceResponse(JSONObject result) {
        super.onServiceResponse(result);
        // -1 marks a reply that belongs to no form. The table stored by setParams in onCreate is
        // passed as the params.
        parseApp(result, -1, getScreenParams());
    }

    @Override
    public void onFormServiceResponse(JSONObject result, int formId, Hashtable<String, String> params) {
        super.onFormServiceResponse(result, formId, params);

        // Entries from getScreenParams() are copied into the form's params, replacing values already
        // there under the same key.
        JSONObject jsonObject = new JSONObject(getScreenParams());
        Log.d("Response Params", " -> "+jsonObject.toString());

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // The caller's table is changed in place. For example, screen params
                // {trigger=with_subdomain} merged into form params {trigger=x, a=b} leave
                // {trigger=with_subdomain, a=b}.
                params.put(key, jsonObject.getString(key));
                Log.d("Inherite Datalist", key +" -> "+jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        parseApp(result, formId, params);

    }

    public void parseFrame(HttpUrl httpUrl, Hashtable<String, String> params, String getHost) {
        // The base URL is set before the handlers are built, so their requests resolve against it.
        setHttpUrl(httpUrl);
        FollowLinkHandler randomGet = new FollowLinkHandler(this, false, params);

        // Only one request is sent here, to the relative path get-my-host/. getHostHandler gets
        // the FollowLinkHandler, the params and getHost to use when it handles the reply.
        GetHostHandler getHostHandler = new GetHostHandler(this, false, getHost, randomGet, params);

        AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that views inflated from it use the default font set in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void startMain() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // place picker request
        if (requestCode == 254) {
            // Any result other than RESULT_OK, including a cancelled picker, goes to the
            // placeNotPicked branch. Request codes other than 254 are ignored.
            if (resultCode == Activity.RESULT_OK) {

                Place pp = PlacePicker.getPlace(data, this);
                StringBuilder stBuilder = new StringBuilder();
                String placename = String.format("%s", pp.getName());
                String address = String.format("%s", pp.getAddress());
                String latitude = String.valueOf(pp.getLatLng().latitude);
                String longitude = String.valueOf(pp.getLatLng().longitude);
                stBuilder.append(address);
                stBuilder.append(",");
                stBuilder.append(placename);

                Toast.makeText(this, "Location Picked ", Toast.LENGTH_SHORT).show();

                // The place path stores the card position and element id of the picker that was
                // opened. A null path ends in a thrown NullPointerException rather than a silent
                // return.
                PlacePath placePath = AppDatastore.getPlacePath();
                if (placePath != null) {
                    ReadyLinearLayout form = getForm(placePath.getCard());
                    View element = form.getElement(placePath.getElement());
                    // Only LocationPicker elements get the picked place; any other element at that
                    // id is left alone.
                    if (element instanceof LocationPicker) {
                        PlacePickerElement locationPicker = (PlacePickerElement) element;
                        locationPicker.placePicked(this, pp);
                    }
                } else {
                    throw new NullPointerException("This should not happen");
                }
            } else {
                // The element is looked up the same way as for a picked place, so it can reset
                // through placeNotPicked.
                PlacePath placePath = AppDatastore.getPlacePath();
                if (placePath != null) {
                    ReadyLinearLayout form = getForm(placePath.getCard());
                    View element = form.getElement(placePath.getElement());
                    if (element instanceof LocationPicker) {
                        PlacePickerElement locationPicker = (PlacePickerElement) element;
                        locationPicker.placeNotPicked();
                    }
                } else {
                    throw new NullPointerException("This should not happen");
                }
            }
        }
    }

    /**
     * The card is found through the layout manager, so only rows that are currently laid out can
     * be found. findViewByPosition returns null for any other row, and the cast chain then throws
     * NullPointerException.
     */
    public ReadyLinearLayout getForm(int cardId){
        // cardId is the row's adapter position. That row must be a LinearLayout whose first child
        // is a ReadyLinearLayout, or the cast throws.
        return (ReadyLinearLayout) ((LinearLayout)recyclerView.getLayoutManager().findViewByPosition(cardId)).getChildAt(0);
    }
}
