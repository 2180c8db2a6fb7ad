/*
 * Runs a multi-step screen: each step is one server JSON response drawn as a card list in a
 * RecyclerView, with a matching "Step N" tab above it. The start payload comes from the launching
 * intent and is drawn by prerender. Each later section response reaching parseApp is stored in
 * listPayload, adds a tab and selects it, so listPayload, the tab strip and stepPosition move
 * together. Selecting an earlier tab, which here happens through back presses and not touch, drops
 * the later steps and redraws the kept one. onActivityResult hands camera, file, place and barcode
 * results to the form element found through a path in AppDatastore and getForm.
 */
package ke.co.interintel.adaptiveui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.BarcodePath;
import ke.co.interintel.adaptiveui.datastore.models.Path;
import ke.co.interintel.adaptiveui.datastore.models.PlacePath;
import ke.co.interintel.adaptiveui.elements.barcodescanner.BarcodeScanner;
import ke.co.interintel.adaptiveui.elements.locationpicker.LocationPicker;
import ke.co.interintel.adaptiveui.http.FollowLinkHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.interfaces.BarcodeScannerElement;
import ke.co.interintel.adaptiveui.interfaces.FilePickerFormElement;
import ke.co.interintel.adaptiveui.interfaces.PlacePickerElement;
import ke.co.interintel.adaptiveui.interfaces.StaticProductsListElement;
import ke.co.interintel.adaptiveui.ui.Feed;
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

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class CartDialogActivity extends BaseActivity {


    /**
     * Start screen JSON read from the "payload" extra in onCreate and drawn by prerender.
     */
    JSONObject payload;
    /**
     * Text from the "service" extra, used as the success popup title and inside the close-window
     * message.
     */
    String service;
    /**
     * Gets the "trigger" entry at the end of onCreate. onFormServiceResponse has a parameter of
     * the same name, so it never touches this field.
     */
    private Hashtable<String, String> params = new Hashtable<>();
    /**
     * Static, and set to this activity in onCreate.
     */
    private static Context mContext;
    /**
     * When true, the next onBackPressed goes to the base class and leaves the screen.
     * backButtonCheck sets it on the first step. parseApp clears it whenever a new step arrives.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds one response per step: entry i is the JSON drawn for tab i. onTabSelected removes
     * entries from the end so they stay matched to the tabs.
     */
    List<JSONObject> listPayload = new ArrayList<>();
    private AppBarLayout appBarLayout;
    private ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity setup runs before any intent extras or views are read.
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra("data_name");
        // May be null when the extra is absent; showSnackBar and the success dialog use it as it
        // is.
        service = getIntent().getStringExtra("service");

        // A null payload extra that makes the JSONObject constructor throw NullPointerException
        // calls finish(). Malformed JSON is only logged. In both cases payload can stay null.
        try {
            try {
                payload = new JSONObject(getIntent().getStringExtra("payload"));
            } catch (NullPointerException e) {
                e.printStackTrace();
                finish();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The layout must be set before any findViewById call below, or they all return null.
        setContentView(R.layout.activity_cart_list);
        // Sets the default font. attachBaseContext wraps the context so Calligraphy can apply it
        // to inflated views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Product-Sans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        mContext = this;
        imageClose = (ImageView) findViewById(R.id.image_close);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // Used by showSnackBar for its error and success popups.
        alertPopup = new AlertPopup();

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // The app bar, status bar and floating button all take Constants.defaultColor, so the
        // screen uses one colour throughout.
        appBarLayout.setBackgroundColor(Constants.defaultColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Constants.defaultColor);
        }

        // Close ends the activity at once, skipping the step-by-step back handling.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The back arrow follows the same step rules as the system back button.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This strip shows the steps. createTabIcons adds its tabs and onTabSelected removes them.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // The refresh spinner only serves as a progress indicator through showOrHideProgress,
        // since pull-to-refresh is disabled below.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);


        mSwipeRefreshLayout.setSoundEffectsEnabled(true); // to enable sound effects on refresh (pull down)
        mSwipeRefreshLayout.setDistanceToTriggerSync(20); // in pixels
        mSwipeRefreshLayout.setEnabled(false); // pull to refresh is disabled

        // stepPosition is still 0 here, so this adds the "Step 1" tab at index 0. Its index
        // matches the entry prerender adds to listPayload.
        createTabIcons("Step " + (stepPosition + 1), stepPosition);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) tab.select();

        // The first child of a TabLayout is the strip that holds one view per tab.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

        // Tabs cannot be selected by touch, only by navigating steps
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Returning true uses up every touch event, so the tab view never reacts to a tap.
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    return true;
                }
            });
        }
        // Tab selection is the only path that moves back through steps. backButtonCheck selects
        // the previous tab and this listener drops what came after it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // When parseApp selects the tab it just created, stepPosition already equals that
                // position, so nothing is removed.
                if (stepPosition != tab.getPosition()) {

                    // Drop every step after the selected one
                    for (int i = stepPosition + 1; i > tab.getPosition() + 1; i--) {
                        // Removing from the end keeps the lower indices valid. Example:
                        // stepPosition 3 (four tabs), tab 1 selected. i=4 removes index 3 and
                        // stepPosition becomes 2. i=3 removes index 2 and stepPosition becomes 1.
                        // The loop stops at i=2.
                        listPayload.remove(i - 1);
                        tabLayout.removeTabAt(i - 1);
                        stepPosition--;
                    }

                    // reRender draws the kept step without adding to listPayload, so the list
                    // keeps its trimmed size.
                    reRender(listPayload.get(stepPosition));


                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button acts as a second back button and hides while the list scrolls down.
        fab.setBackgroundTintList(ColorStateList.valueOf(Constants.defaultColor));


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.post_list);

        // getForm casts rows found through findViewByPosition, which expects this
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_slide_from_right);

        // Each new adapter set by prerender, parseApp or reRender replays this slide-in through
        // scheduleLayoutAnimation.
        recyclerView.setLayoutAnimation(controller);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is the scroll delta. Positive hides the button, negative shows it, and zero
                // leaves it as it is.
                if (dy > 0) {
                    // Scroll Down
                    fab.hide();
                } else if (dy < 0) {
                    // Scroll Up
                    fab.show();
                }
            }
        });


        // create dynamic Adaptive UI Here
        prerender(payload);
        // Runs after prerender, so this entry is not yet in params while the first screen is
        // built.
        params.put("trigger", "with_subdomain");

        //Set the host
        setHttpUrl(HttpUrl.parse(Constants.getUrl()));


    }

    /**
     * The base class runs first. parseFrame then sets the host URL and fetches the frame content
     * through the host lookup.
     */
    @Override
    public void startFrameFormActivity(Hashtable<String, String> pointer, HttpUrl httpUrl, String title) {
        super.startFrameFormActivity(pointer, httpUrl, title);
        parseFrame(httpUrl, pointer, title);
    }


    /**
     * After a close-window response sets showDialog to false, every later message is dropped. The
     * network error is found by matching its text and shown as a Toast. Types other than ERROR and
     * SUCCESS show nothing.
     */
    @Override
    public void showSnackBar(String message, String type) {
        if (showDialog) {
            if (Utils.getStringResource(R.string.network_error_msg).equals(message)) {
                Toast.makeText(getApplicationContext(), Utils.getStringResource(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            } else if (type.equals("ERROR")) {
                alertPopup.alertError(this, "Error", message);
            } else if (type.equals("SUCCESS")) {
                alertPopup.alertSuccess(this, service, message);
            }
        }
    }

    /**
     * Builds a new step from a section response: it draws the first tab of the first page, passes
     * formParams into that tab's first feed, stores the response, then adds and selects a new step
     * tab. Responses that are not sections change nothing.
     */
    @Override
    public void parseApp(JSONObject response, int element_id, Hashtable<String, String> formParams) {

        Log.d("CartDialog", response.toString());

        ResponseParser responseObjects = ResponseParser.parse(response);
        try {


            if (responseObjects.isSection()) {

                try {

                    // We only parse the first page on the tab layout here
                    Page page = responseObjects.getPages().get(0);
                    // Only page 0, tab 0 and feed 0 are read. Any other pages or tabs in the
                    // response are ignored.
                    Tab tab = page.getTab(0);

                    Feed feed = tab.getFeedList().get(0);

                    // New Dynamic Form Parsing
                    feed.updateParams(formParams);
                    // The adapter is built from the tab after updateParams, so the form rows can
                    // show the passed values.
                    final PostListAdapter postListAdapter = new PostListAdapter(tab, this);

                    recyclerView.setAdapter(postListAdapter);
                    recyclerView.scheduleLayoutAnimation();

                    // The add comes after all the get(0) calls. A response with no page, tab or
                    // feed throws before this line and adds no step.
                    listPayload.add(response);

                    // The increment must come before createTabIcons, which puts its text on the
                    // tab at this index. Example: on step 1 (stepPosition 0), a response makes
                    // stepPosition 1 and adds "Step 2".
                    stepPosition += 1;
                    createTabIcons("Step " + (stepPosition + 1), stepPosition);

                    // A new step resets the back flag, so back goes to the previous step again
                    // instead of leaving.
                    doubleBackToExitPressedOnce = false;
                    TabLayout.Tab stepTab = tabLayout.getTabAt(stepPosition);
                    if (stepTab != null) stepTab.select();

                    // The close flag is only honoured when the value equals the text "True"
                    // exactly.
                    if (responseObjects.isCloseWindow()) {

                        if (responseObjects.getResponse().get("close_window").equals("True")) {

                            // Blocks all later showSnackBar popups, so nothing covers this final
                            // dialog.
                            showDialog = false;

                            // The dialog is built as an error type and then switched to success
                            // before it is shown.
                            final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                            alertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            alertDialog.setTitleText("Success")
                                    .setContentText(service + " Was Successful now you can go back")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            alertDialog.dismiss();


                                            // Shop data is only cleared when the user confirms.
                                            // Leaving any other way keeps it.
                                            AppDatastore.deleteAllShopData();
                                            finish();


                                        }
                                    })
                                    .showCancelButton(false)
                                    .show();


                        }
                    }


                } catch (IndexOutOfBoundsException e) {

                    // This catch covers only the get(0) lookups. A JSONException from the parser
                    // is handled by the outer catch.
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showOrHideProgress(boolean show) {
        // The spinner switch happens on the calling thread. The Runnable posted to the UI thread
        // does nothing.
        if (show) {
            mSwipeRefreshLayout.setRefreshing(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }


    /**
     * Login and main-screen callbacks from the base class do nothing on this screen.
     */
    @Override
    public void loginFail(String msg) {

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void startMain() {

    }


    @Override
    public void onServiceResponse(JSONObject response) {
        super.onServiceResponse(response);
        // A plain service response has no form element, so parseApp gets -1 and the current screen
        // params.
        parseApp(response, -1, getScreenParams());

    }

    @Override
    public void onFormServiceResponse(JSONObject response, int element_id, Hashtable<String, String> params) {
        super.onFormServiceResponse(response, element_id, params);


        // params here is the argument, not the field of the same name. Every key from
        // getScreenParams() is copied into it, overwriting keys of the same name. Any failure is
        // logged, and parseApp still runs with whatever was copied.
        try {
            // The screen params go through a JSONObject so their keys can be walked. getString
            // fails on any value that has no string form, and the catch then stops the copy.
            JSONObject paramsJson = new JSONObject(getScreenParams());
            for (Iterator<String> iter = paramsJson.keys(); iter.hasNext(); ) {
                String key = iter.next();
                //extra params
                params.put(key, paramsJson.getString(key));
                // Logs each copied key and value.
                Log.d("Inherite 3", key + " -> " + paramsJson.getString(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether the copy finished or not, with the form's own params plus any screen params
        // copied so far.
        parseApp(response, element_id, params);

    }


    /**
     * The URL is set before the request so the handlers act on the new host. The followLinkHandler
     * is passed to the host handler, which holds both for the "get-my-host/" response.
     */
    public void parseFrame(HttpUrl httpUrl, Hashtable<String, String> params, String title) {
        setHttpUrl(httpUrl);
        FollowLinkHandler followLinkHandler = new FollowLinkHandler(this, false, params);
        GetHostHandler getHostHandler = new GetHostHandler(this, false, title, followLinkHandler, params);

        AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here lets Calligraphy apply the default font set in onCreate to every view
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * These values must match the request codes used by the element that starts each picker, since
     * each is routed by this code alone.
     */
    private static final int IMAGE_CAPTURE_CODE = 1;
    private static final int FILE_SELECT_CODE_API19 = 10;
    private static final int PLACE_PICKER_REQUEST = 254;
    private static final int REQUEST_CODE_BARCODE = 250;
    private static final int CAMERA_PICTURE = 1337;
    private static final int REQUEST_CODE_LINK_DIALOG = 12;

    /**
     * Each case finds its target element again through a path saved in AppDatastore before the
     * picker opened. A null path throws NullPointerException, so the picking element must save it
     * first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        String mimeType;

        switch (requestCode) {
            case IMAGE_CAPTURE_CODE:
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("result");
                }
                break;
            case REQUEST_CODE_LINK_DIALOG:
                // The linked dialog returns a JSON screen in "message". It is drawn as a new step
                // with element id 0 and no form params.
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("message");
                    try {
                        parseApp(new JSONObject(result), 0, new Hashtable<String, String>());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case FILE_SELECT_CODE_API19:
            // The literal 11 takes the same branch as the file picker.
            case 11:
            case CAMERA_PICTURE:
                if (requestCode == CAMERA_PICTURE) {
                    // The camera file is looked up by the "filename" extra inside a folder named
                    // after the app on external storage.
                    File extStore = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                    String filename;
                    try {
                        filename = data.getStringExtra("filename");
                    } catch (NullPointerException e) {
                        Snackbar.make(findViewById(R.id.containerView), "No Image Captured", Snackbar.LENGTH_SHORT)
                                .setAction(Utils.getStringResource(R.string.dismiss), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }

                    // imageFile.length() is 0 for a file that does not exist, so a missing photo
                    // skips compression.
                    File imageFile = new File(extStore + "/" + filename);
                    Log.d("Path data", filename);
                    // Files over 200,000 bytes are scaled so their longer side is 1024 and written
                    // back over the same file as JPEG quality 20. Example: 4000x3000 becomes
                    // 1024x768.
                    if (imageFile.length() > 200 * 1000) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        try {
                            Bitmap b = BitmapFactory.decodeFile(imageFile.getPath());
                            b = resizeImageForImageView(b, 1024);
                            // The new bytes are only written if decoding and scaling succeed. A
                            // failure logs and keeps the original file.
                            b.compress(Bitmap.CompressFormat.JPEG, 20, bos);

                            try {
                                imageFile.createNewFile();
                                FileOutputStream adFileOutputStream = new FileOutputStream(imageFile);
                                adFileOutputStream.write(bos.toByteArray());
                                adFileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Camera", "Failed BitmapFactory");
                        }
                    }

                    // The camera branch always uploads as image/jpeg, compressed or not.
                    uri = Uri.fromFile(imageFile);
                    mimeType = "image/jpeg";

                } else {

                    // Get the Uri of the selected file
                    if (data == null) {
                        // A null result, for example when the picker is cancelled, shows a
                        // Snackbar and exits without touching the form.
                        Snackbar.make(findViewById(R.id.containerView), "No Image Selected", Snackbar.LENGTH_SHORT)
                                .setAction(Utils.getStringResource(R.string.dismiss), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                    uri = data.getData();
                    // The type comes from the picked content. It changes only when the image is
                    // compressed below.
                    mimeType = FilePath.getType(this, uri);

                    // If pre API 19 we compress images
                    if (requestCode == FILE_SELECT_CODE_API19 && FilePath.getPath(this, uri) != null) {
                        File imageFile = new File(FilePath.getPath(this, uri));
                        // Same 200,000-byte threshold and 1024-pixel scaling as the camera branch.
                        if (imageFile.length() > 200 * 1000) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            try {
                                Bitmap b = BitmapFactory.decodeFile(imageFile.getPath());
                                b = resizeImageForImageView(b, 1024);
                                b.compress(Bitmap.CompressFormat.JPEG, 20, bos);
                                try {
                                    // The JPEG goes to a copy in the cache; the user's file stays.
                                    imageFile = new File(getCacheDir(), imageFile.getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
                                    imageFile.createNewFile();
                                    FileOutputStream adFileOutputStream = new FileOutputStream(imageFile);
                                    adFileOutputStream.write(bos.toByteArray());
                                    adFileOutputStream.close();
                                    // The URI and type are switched to the cached JPEG only after
                                    // a full write. After an IOException the original file is
                                    // uploaded.
                                    uri = Uri.fromFile(imageFile);
                                    mimeType = "image/jpeg";
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("Camera", "Failed BitmapFactory");
                            }
                        }
                    }
                }


                // Perform File upload
                String path = FilePath.getPath(this, uri);

                // Files whose path cannot be resolved are not uploaded, and the user sees a Toast.
                if (path != null && !path.equals("")) {

                    // The card is the row's adapter position and the element is the view inside
                    // that row's form, both saved when picking started.
                    Path checkPath = AppDatastore.getPath();
                    if (checkPath == null)
                        throw new NullPointerException("This should not happen");
                    ReadyLinearLayout readyLinearLayout = getForm(checkPath.getCard());
                    View object = readyLinearLayout.getElement(checkPath.getElement());
                    // Elements that are not file pickers ignore the result.
                    if (object instanceof FilePickerFormElement) {
                        ((FilePickerFormElement) object).filePicked(this, path, mimeType);
                    }


                } else {
                    Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                }
                break;
            case PLACE_PICKER_REQUEST:

                if (resultCode == RESULT_OK) {


                    // Only runs on RESULT_OK, so the returned place can be read.
                    Place place = PlacePicker.getPlace(data, this);
                    StringBuilder stBuilder = new StringBuilder();
                    String placeName = String.format("%s", place.getName());
                    String placeAddress = String.format("%s", place.getAddress());
                    String.valueOf(place.getLatLng().latitude);
                    String.valueOf(place.getLatLng().longitude);
                    stBuilder.append(placeAddress).append(",").append(placeName);

                    Toast.makeText(this, "Location Picked ", Toast.LENGTH_SHORT).show();

                    // Place results reach the element through the saved place path, just as files
                    // use the saved file path.
                    PlacePath checkPlacePath = AppDatastore.getPlacePath();

                    if (checkPlacePath == null)
                        throw new NullPointerException("This should not happen");

                    ReadyLinearLayout readyLinearLayout = getForm(checkPlacePath.getCard());
                    View object = readyLinearLayout.getElement(checkPlacePath.getElement());
                    // The check is for LocationPicker, but the call goes through
                    // PlacePickerElement, so LocationPicker must implement that interface.
                    if (object instanceof LocationPicker) {
                        ((PlacePickerElement) object).placePicked(this, place);
                    }


                } else {


                    // A cancelled or failed pick still tells the location element, through
                    // placeNotPicked.
                    PlacePath checkPlacePath = AppDatastore.getPlacePath();
                    if (checkPlacePath == null)
                        throw new NullPointerException("This should not happen");
                    ReadyLinearLayout readyLinearLayout = getForm(checkPlacePath.getCard());
                    View object = readyLinearLayout.getElement(checkPlacePath.getElement());
                    if (object instanceof LocationPicker) {
                        ((PlacePickerElement) object).placeNotPicked();
                    }

                }

                break;
            case REQUEST_CODE_BARCODE:
                // Runs for any result code. The scan library reads the result code itself.
                Log.d("Barcode", "Intent Done");
                // The request code is this screen's own 250, not the scan library's, so only the
                // result code and the data are read. Null contents means the scan was cancelled.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

                // If the library returns no result, the base class handles the request.
                if (scanResult != null) {
                    // handle scan result
                    if (scanResult.getContents() == null) {
                        Log.d("TabButton", "Cancelled scan");
                        Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
                    } else {

                        Log.d("TabButton", "Scanned");
                        Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_SHORT).show();
                        BarcodePath checkBarcodePath = AppDatastore.getBarcodePath();
                        String content = scanResult.getContents();

                        // The path is read before this check but only used after it. A scan with
                        // no saved path throws.
                        if (checkBarcodePath == null)
                            throw new NullPointerException("This should not happen");

                        ReadyLinearLayout readyLinearLayout = getForm(checkBarcodePath.getCard());
                        View object = readyLinearLayout.getElement(checkBarcodePath.getElement());
                        // Scanned text goes to a product list or scan button through
                        // barcodePicked, or to a scanner field through barcodeTaken. Other
                        // elements ignore it.
                        if (object instanceof StaticProductsListElement) {
                            ((StaticProductsListElement) object).barcodePicked(this, content);
                        } else if (object instanceof BarcodeScanner) {
                            ((BarcodeScannerElement) object).barcodeTaken(this, content);
                        }

                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;

        }
    }

    /**
     * Back only leaves the screen once backButtonCheck has set the flag. Earlier presses move back
     * one step.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        backButtonCheck();


    }

    /**
     * Example: with three steps (stepPosition 2), back selects tab 1, and onTabSelected drops step
     * 3 and redraws step 2. With one step left it sets the flag and calls onBackPressed again,
     * which now leaves.
     */
    private void backButtonCheck() {

        if (listPayload.size() > 1) {
            // Selecting the tab triggers onTabSelected. That listener removes the later step and
            // adjusts stepPosition.
            TabLayout.Tab tab = tabLayout.getTabAt(stepPosition - 1);
            if (tab != null) tab.select();
        } else {
            doubleBackToExitPressedOnce = true;
            onBackPressed();

        }
    }

    private TabLayout tabLayout;


    /**
     * Draws the first section like reRender and also stores the payload as entry 0 of listPayload,
     * matching the "Step 1" tab created in onCreate.
     */
    public void prerender(JSONObject payload) {

        ResponseParser responseObjects = ResponseParser.parse(payload);
        try {
            if (responseObjects.isSection()) {

                // We only parse the first page on the tab layout here
                Page page = responseObjects.getPages().get(0);
                Tab tab = page.getTab(0);

                final PostListAdapter postListAdapter = new PostListAdapter(tab, this);
                recyclerView.setAdapter(postListAdapter);
                recyclerView.scheduleLayoutAnimation();
                // Only a section payload is stored. Otherwise listPayload stays empty and back
                // leaves on the first press.
                listPayload.add(payload);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Redraws a stored step without changing listPayload or the tabs. onTabSelected uses it after
     * trimming.
     */
    public void reRender(JSONObject payload) {

        ResponseParser responseObjects = ResponseParser.parse(payload);
        try {
            if (responseObjects.isSection()) {

                // We only parse the first page on the tab layout here
                Page page = responseObjects.getPages().get(0);
                Tab tab = page.getTab(0);

                final PostListAdapter postListAdapter = new PostListAdapter(tab, this);
                recyclerView.setAdapter(postListAdapter);
                recyclerView.scheduleLayoutAnimation();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Scales so the longer side equals MAX_SIZE and the other side keeps the aspect ratio,
     * truncated to an int. Example: 3000x4000 with 1024 gives 768x1024. Square images become
     * MAX_SIZE on both sides.
     */
    public Bitmap resizeImageForImageView(Bitmap bitmap, int MAX_SIZE) {
        int outWidth;
        int outHeight;
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();
        if (inHeight > inWidth) {
            outHeight = MAX_SIZE;
            outWidth = (int) (MAX_SIZE * ((float) inWidth / inHeight));
        } else if (inWidth > inHeight) {
            outWidth = MAX_SIZE;
            outHeight = (int) (MAX_SIZE * ((float) inHeight / inWidth));
        } else if (inHeight == inWidth) {
            outHeight = MAX_SIZE;
            outWidth = MAX_SIZE;
        } else {
            outWidth = -1;
            outHeight = -1;
        }
        // The filter flag is false, so scaling uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView imageClose;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private AlertPopup alertPopup;
    /**
     * Cleared for good once a close-window response arrives, which stops all showSnackBar popups.
     */
    private boolean showDialog = true;

    int position = 0;

    /**
     * element_id is the row's adapter position in the RecyclerView. Each row's first child must
     * be the ReadyLinearLayout form.
     */
    public ReadyLinearLayout getForm(int element_id) {
        // The row must be laid out at this moment for findViewByPosition to return it. Its first
        // child is cast straight to the form.
        LinearLayout form_and_progress_bar = ((LinearLayout) recyclerView.getLayoutManager().findViewByPosition(element_id));
        return (ReadyLinearLayout) form_and_progress_bar.getChildAt(0);
    }

    /**
     * Index of the current step. It stays equal to listPayload.size() minus 1 and to the index of
     * the last tab.
     */
    int stepPosition = 0;

    /**
     * The parameter hides the field. The custom view goes on the tab at that index, so callers
     * must pass the index of the tab just added, which is the last one.
     */
    private void createTabIcons(String data, int stepPosition) {
        tabLayout.addTab(tabLayout.newTab());//Adding tab on the fly


        // Inflated with a null parent; TabLayout sizes the view when setCustomView attaches it.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(data);
        tabLayout.getTabAt(stepPosition).setCustomView(tabOne);
    }
}
