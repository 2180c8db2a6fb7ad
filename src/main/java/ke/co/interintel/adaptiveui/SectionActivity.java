/*
 * Shows a section screen: a list of cards, plus an optional bottom form in a fixed bar. onCreate
 * reads the URL, service and params from the launching Intent and stores them before the base
 * onCreate. It then tints the app bar and status bar with Constants.defaultColor and wires the
 * close and back icons. A JSON reply to onServiceResponse reaches parseApp. There the bottom form,
 * if the first tab has one, is built into cardViewLl, and the list is filled from that same tab.
 * parseFrame reloads this activity through a host lookup. onActivityResult returns a picked file
 * to the list card that asked for it.
 */
package ke.co.interintel.adaptiveui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.Path;
import ke.co.interintel.adaptiveui.http.FollowLinkHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.interfaces.FilePickerFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.utils.FilePath;
import ke.co.interintel.adaptiveui.utils.Utils;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;
import ke.co.interintel.adaptiveui.view.list.PostListAdapter;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the inner sections of the User Interface All forms that are in sections are directly
 * rendered from this place, cannot be forms to tab level
 */
public class SectionActivity extends BaseActivity {

    private String TAG = SectionActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * imageClose ends the activity outright, while iv_back goes through the normal back handling.
     */
    private ImageView imageClose, iv_back;
    private AppBarLayout appBarLayout;
    private RelativeLayout bottomBar;
    /**
     * cardViewLl holds the bottom form's views inside bottomBar, separate from the RecyclerView
     * cards.
     */
    private ReadyLinearLayout cardViewLl;

    private String paramsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras go into the base class before super.onCreate, so they are already set while
        // the base onCreate runs. An invalid "url" makes HttpUrl.parse return null.
        String urlStr = getIntent().getStringExtra("url");
        String service = getIntent().getStringExtra("service");
        // A missing "params" extra, or any null key or value in it, makes the Hashtable copy throw
        // NullPointerException.
        Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra("params");
        setHttpUrl(HttpUrl.parse(urlStr));
        setService(service);
        setParams(new Hashtable<String, String>(params));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // The app bar is always tinted. The status bar is tinted only on API 21 and above, where
        // setStatusBarColor exists. That call only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so the flag is added first.
        appBarLayout.setBackgroundColor(Constants.defaultColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Constants.defaultColor);
        }
        imageClose = (ImageView) findViewById(R.id.image_close);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        cardViewLl = (ReadyLinearLayout) findViewById(R.id.card_view_ll);
        recyclerView = (RecyclerView) findViewById(R.id.post_list);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes the section at once, without going through back handling.
                SectionActivity.this.finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed() runs the activity's back handling instead of finishing directly.
                SectionActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void startMain() {

    }

    @Override
    public void loginFail(String data) {

    }

    @Override
    public void startFrameFormActivity(Hashtable<String, String> params, HttpUrl httpUrl, String service) {
        // Once the base class has handled the request, the new URL, params and service are
        // reloaded here rather than in a new screen.
        super.startFrameFormActivity(params, httpUrl, service);
        parseFrame(httpUrl, params, service);
    }

    /**
     * Codes 10 and 11 take the same path, and other codes do nothing. Only list cards are searched
     * for the element. The card must still be on screen, since findViewByPosition returns null for
     * positions that are not laid out.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 10:
            case 11:
                if (intent == null) {
                    return;
                }
                Uri uri = intent.getData();
                String path = FilePath.getPath(this, uri);
                String type = FilePath.getType(this, uri);
                Log.i(TAG, "Selected File Path:" + path);
                if (path == null || path.equals("")) {
                    Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                } else {
                    //Set the file
                    Path pickerPath = AppDatastore.getPath();
                    // The stored Path names the card (its adapter position) and form element that
                    // opened the picker. Each row must be a LinearLayout whose first child is the
                    // ReadyLinearLayout, or a cast throws.
                    if (pickerPath == null) {
                        // This is reached when a file comes back but no picker Path was recorded
                        // in AppDatastore.
                        throw new NullPointerException("This should not happen");
                    }

                    //Get the LinearLayout for the card
                    LinearLayout card = (LinearLayout) recyclerView.getLayoutManager().findViewByPosition(pickerPath.getCard());
                    //Get the LinearLayout for the form
                    ReadyLinearLayout form = (ReadyLinearLayout) card.getChildAt(0);
                    //Get the reference of the uploader that called the file picker
                    View child = form.getElement(pickerPath.getElement());
                    // A matching element that is not a FilePickerFormElement is skipped without
                    // notice.
                    if (child instanceof FilePickerFormElement) {
                        ((FilePickerFormElement) child).filePicked(this, path, type);
                    }
                }
        }
    }

    /**
     * Show the snackBar with a specific message
     */
    public void showSnackBar(String text, String duration) {
        // The Snackbar always uses LENGTH_LONG, and its empty action listener only dismisses it.
        Snackbar.make(findViewById(R.id.post_list_holder), text, Snackbar.LENGTH_LONG)
                .setAction(Utils.getStringResource(R.string.dismiss), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * The URL is set first. A GET to "get-my-host/" is then handled by GetHostHandler, which holds
     * the service, params and FollowLinkHandler for the next step.
     */
    public void parseFrame(HttpUrl httpUrl, Hashtable<String, String> params, String service) {
        setHttpUrl(httpUrl);
        FollowLinkHandler followLinkHandler = new FollowLinkHandler(this, false, params);

        GetHostHandler hostHandler = new GetHostHandler(this, false, service, followLinkHandler, params);
        AdaptiveUIApplication.getInstance().get("get-my-host/", hostHandler);

    }

    @Override
    public void showOrHideProgress(boolean value) {

    }

    @Override
    public void parseApp(JSONObject obj, int indexAt, Hashtable<String, String> params) {
        // Non-section replies are ignored, and an empty page list is only logged. Only tab 0 of
        // page 0 is used for both the bottom form and the list.
        ResponseParser parser = ResponseParser.parse(obj);
        try {
            if (!parser.isSection()) return;
            List<Page> pages = parser.getPages();
            if (pages.isEmpty()) {
                Log.w(TAG, "No pages, please add more pages from the switch");
                return;
            }
            Tab tabPage = pages.get(0).getTab(0);

            // When the tab has a bottom form, the bar is made visible. The form's views are built
            // and added to cardViewLl, and ready() is called only after every view is in place.
            if (tabPage.hasBottomForm()) {
                Feed feed = tabPage.getBottomForm();
                bottomBar.setVisibility(View.VISIBLE);
                try {
                    // The bottom form gets an empty params table and index 0, not the screen
                    // params used for the list.
                    List<View> viewList = InterfaceCreator.parseForm(feed, this, new Form(feed, this, new Hashtable<>()), 0);
                    for (View view : viewList) {
                        cardViewLl.addView(view);
                    }
                    cardViewLl.ready(this, feed, new Hashtable<>());
                } catch (Exception e) {
                    // A failure while building the bottom form is only logged at debug level. The
                    // list below is still built and shown.
                    Log.d(TAG, "Error", e);
                }
            }
            // The list uses the params passed in, which for a service response are the screen
            // params.
            PostListAdapter adapter = new PostListAdapter(tabPage, this, params);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceResponse(JSONObject obj) {
        super.onServiceResponse(obj);
        // -1 marks a reply that did not come from a form.
        parseApp(obj, -1, getScreenParams());
    }

}
