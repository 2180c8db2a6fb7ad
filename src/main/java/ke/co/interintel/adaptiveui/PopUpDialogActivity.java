/*
 * Hosts server-driven content as a scrollable list of cards. onCreate takes a URL, a service name
 * and a string map from the launching Intent, stores them through the base-class setters, and sets
 * up a vertical RecyclerView. Content arrives later as JSON in onServiceResponse or
 * onFormServiceResponse. Both hand it to parseApp, which fills the list from the first tab of the
 * first page. parseFrame starts a fresh load: it requests "get-my-host/" with a GetHostHandler
 * chained to a FollowLinkHandler. A file picked for an upload field comes back through
 * onActivityResult and is passed to the form element recorded in AppDatastore.
 */
package ke.co.interintel.adaptiveui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.Path;
import ke.co.interintel.adaptiveui.http.FollowLinkHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.interfaces.FilePickerFormElement;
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

public class PopUpDialogActivity extends BaseActivity {
    private String TAG = PopUpDialogActivity.class.getSimpleName();
    private String paramsJson;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three extras are stored before super.onCreate runs, so any use of them during the
        // base onCreate already finds them. HttpUrl.parse returns null for a missing or malformed
        // "url" extra.
        String urlStr = getIntent().getStringExtra("url");
        String service = getIntent().getStringExtra("service");
        // The "params" extra must be present and hold no null keys or values. new Hashtable(Map)
        // throws NullPointerException on a null map, and Hashtable rejects null entries.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        setHttpUrl(HttpUrl.parse(urlStr));
        setService(service);
        setParams(new Hashtable<String, String>(params));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        recyclerView = (RecyclerView) findViewById(R.id.post_list);

        // The default LinearLayoutManager stacks the cards vertically.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(llm);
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
        super.startFrameFormActivity(params, httpUrl, service);
        // After the base class handles the request, the new URL, params and service are loaded
        // into this same activity through parseFrame.
        parseFrame(httpUrl, params, service);
    }

    /**
     * Request codes 10 and 11 share one branch, and any other code is ignored. The card must still
     * be laid out, because findViewByPosition returns null for a position that is not currently
     * attached.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 10:
            case 11:
                // Without an intent there is no URI to resolve, so the picked-file handling is
                // skipped.
                if (intent == null) {
                    return;
                }
                Uri uri = intent.getData();
                String path = FilePath.getPath(this, uri);
                String type = FilePath.getType(this, uri);
                Log.i(TAG, "Selected File Path:" + path);
                // A URI that FilePath cannot turn into a usable path only produces a toast, and
                // the form is left unchanged.
                if (path == null || path.equals("")) {
                    Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                } else {
                    //Set the file
                    Path pickerPath = AppDatastore.getPath();
                    // The stored Path names the card (its adapter position) and the form element
                    // that opened the picker. Each row must be a LinearLayout whose first child is
                    // the ReadyLinearLayout; any other layout throws ClassCastException.
                    if (pickerPath == null) {
                        throw new NullPointerException("This should not happen");
                    }
                    //Get the LinearLayout for the card
                    LinearLayout card = (LinearLayout) recyclerView.getLayoutManager().findViewByPosition(pickerPath.getCard());
                    //Get the LinearLayout for the form
                    ReadyLinearLayout form = (ReadyLinearLayout) card.getChildAt(0);
                    //Get the reference of the uploader that called the file picker
                    View child = form.getElement(pickerPath.getElement());
                    // An element that does not implement FilePickerFormElement is silently
                    // skipped, so the picked file goes nowhere.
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
        // The bar always uses LENGTH_LONG. Its action has an empty listener, so tapping it only
        // dismisses the bar, which Snackbar does for any action.
        Snackbar.make(findViewById(R.id.post_list_holder), text, Snackbar.LENGTH_LONG)
                .setAction(Utils.getStringResource(R.string.dismiss), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * The URL is recorded first. Then the application issues a GET to "get-my-host/". Its
     * GetHostHandler carries the service and params, plus the FollowLinkHandler it hands on to.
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
        // Responses that are not a section are ignored. A section with no pages is only logged.
        // Otherwise tab 0 of page 0 becomes the adapter's data, and any other pages or tabs are
        // never shown. A JSONException from reading pages or tabs leaves the current adapter in
        // place.
        ResponseParser parser = ResponseParser.parse(obj);
        try {
            if (!parser.isSection()) return;
            List<Page> pages = parser.getPages();
            if (pages.isEmpty()) {
                Log.w(TAG, "No pages, please add more pages from the switch");
                return;
            }
            Tab tabPage = pages.get(0).getTab(0);
            PostListAdapter adapter = new PostListAdapter(tabPage, this, params);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceResponse(JSONObject obj) {
        super.onServiceResponse(obj);
        // Plain service responses pass -1 as the index and use the screen's own params.
        parseApp(obj, -1, getScreenParams());
    }

    @Override
    public void onFormServiceResponse(JSONObject obj, int indexAt, Hashtable<String, String> params) {
        super.onFormServiceResponse(obj, indexAt, params);
        // Form responses pass on the index and params they arrived with.
        parseApp(obj, indexAt, params);
    }
}
