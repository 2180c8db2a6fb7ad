/*
 * Shows a server-described list screen in its own window and keeps every screen the server returns
 * as a numbered step tab, so the user can go back through earlier steps. onCreate reads the
 * "service" and "params" extras and builds the views. parseFrame then sends a "get-my-host/"
 * request. Replies come back through onServiceResponse and onFormServiceResponse to parseApp,
 * which draws the reply and pushes it onto listPayload with a new tab. Picking an earlier tab, or
 * pressing back, cuts the history to that step and redraws it with reRender. onActivityResult
 * sends scanner, file, camera, place-picker and child-screen results to the form element whose
 * card and element position AppDatastore stored before launching.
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
import java.util.HashMap;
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

public class DataListDialogActivity extends BaseActivity {

    /**
     * Set in onCreate to the instance being created, so it points at the last instance created.
     */
    private static Context mContext;

    private ImageView iv_back;
    private ImageView imageClose;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;

    private TextView title;
    /**
     * Service name from the launching intent. It is the window title, the label on every step tab
     * and the title of the success popup.
     */
    String service;

    /**
     * Request parameters: the caller's "params" extra plus the trigger key added in onCreate.
     * Being a Hashtable, it cannot hold null keys or values.
     */
    private Hashtable<String, String> params = new Hashtable<>();

    /**
     * Cleared once the server asks to close the window, so showSnackBar stops showing messages
     * over the final success dialog.
     */
    private boolean showDialog = true;

    /**
     * Set by backButtonCheck only when there is no earlier step to go to. onBackPressed then lets
     * the platform finish the screen. parseApp clears it after each new step.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * One parsed server reply per step, in order. Entry i belongs to tab i, and stepPosition is
     * always the last index (size - 1).
     */
    List<JSONObject> listPayload = new ArrayList<>();
    /**
     * Index of the current last step. It starts at -1, so the first reply parseApp accepts becomes
     * step 0.
     */
    int stepPosition = -1;

    private AlertPopup alertPopup;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.service = getIntent().getStringExtra("service");
        // The "params" extra must be present: copying it into a Hashtable further down fails on
        // null.
        HashMap<String, String> formParams =
                (HashMap<String, String>) getIntent().getSerializableExtra("params");

        alertPopup=new AlertPopup();

        setContentView(R.layout.activity_datalist_dialog);

        // Sets the default font for views inflated through the context wrapped in
        // attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Product-Sans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        DataListDialogActivity.mContext = DataListDialogActivity.this;

        this.imageClose = (ImageView) findViewById(R.id.image_close);
        this.iv_back = (ImageView) findViewById(R.id.iv_back);

        this.appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        this.appBarLayout.setBackgroundColor(Constants.defaultColor);

        this.tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The refresh layout serves only as a progress spinner. Pull-to-refresh is turned off
        // below, and showOrHideProgress drives the spinner.
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green,
                R.color.blue);
        this.mSwipeRefreshLayout.setSoundEffectsEnabled(true);
        this.mSwipeRefreshLayout.setDistanceToTriggerSync(20);
        this.mSwipeRefreshLayout.setEnabled(false);


        // setStatusBarColor needs API 21 (Lollipop), so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Constants.defaultColor);
        }

        this.title = (TextView) findViewById(R.id.title);
        this.title.setText(this.service);

        // The close icon finishes the screen at once. The back icon and the FAB go through
        // onBackPressed, which steps back one tab first.
        this.imageClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataListDialogActivity.this.finish();
            }
        });

        this.iv_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The check skips the select() calls parseApp makes on the tab it has just added.
                // Those tabs are already at stepPosition, so only picking an earlier tab cuts the
                // history. Example: with steps 0..3 (stepPosition 3) and tab 1 picked, i runs 4
                // then 3. That removes entries and tabs 3 and 2, leaving stepPosition 1.
                if (stepPosition != tab.getPosition()) {

                    // Drop every step after the selected one
                    for (int i = stepPosition + 1; i > (tab.getPosition() + 1); i--) {
                        // The loop removes from the end backwards, so the indexes still to remove
                        // stay valid. listPayload and the tabs shrink together, keeping entry i
                        // matched with tab i.
                        listPayload.remove((i - 1));

                        tabLayout.removeTabAt((i - 1));

                        stepPosition--;
                    }

                    // Redraws the kept step from its stored JSON without any request, adding no
                    // entry and no tab.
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

        this.fab = (FloatingActionButton) findViewById(R.id.fab);
        this.fab.setBackgroundTintList(ColorStateList.valueOf(Constants.defaultColor));
        this.fab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.recyclerView = (RecyclerView) findViewById(R.id.post_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_slide_from_bottom);

        this.recyclerView.setLayoutAnimation(controller);

        // Scrolling down hides the FAB and scrolling up shows it again, so it does not cover list
        // items while reading.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    // Scroll Down
                    fab.hide();
                } else if (dy < 0) {
                    // Scroll Up
                    fab.show();
                }
            }
        });

        // A copy is taken, so later changes to params do not touch the intent's map.
        this.params.putAll(new Hashtable<String, String>(formParams));

        // This is added after the caller's values, so it replaces any "trigger" the caller passed.
        this.params.put("trigger", "with_subdomain");

        setHttpUrl(HttpUrl.parse(Constants.getUrl()));

        Log.d("DL PARAMS", params.toString());

        // Starts the first request. Its reply arrives through onServiceResponse or
        // onFormServiceResponse and becomes step 0.
        parseFrame(HttpUrl.parse(Constants.getUrl()), this.params, this.service);

        setParams(this.params);

        Log.d("ACTIVITY","DATALIST ACTIVITY");

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail(String error) {

    }

    @Override
    public void startMain() {

    }

    @Override
    public void startFrameFormActivity(Hashtable<String, String> params, HttpUrl httpUrl, String title) {
        // Runs the base behaviour and also loads the new frame into this window, so it arrives as
        // a further step.
        super.startFrameFormActivity(params, httpUrl, title);
        parseFrame(httpUrl, params, title);
    }

    @Override
    public void showSnackBar(final String msg, String style) {
        // After a close_window reply, every message is dropped.
        if (showDialog) {
            // The network error string gets a long snackbar with a dismiss action. Any other
            // message becomes a popup only for the styles "ERROR" and "SUCCESS"; other styles show
            // nothing.
            if (Utils.getStringResource(R.string.network_error_msg).equals(msg)) {

                Snackbar.make(findViewById(R.id.containerView), msg, Snackbar.LENGTH_LONG).setAction(
                        Utils.getStringResource(R.string.dismiss), new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();

            }             else {

                if (style.equals("ERROR")) {

                    alertPopup.alertError(DataListDialogActivity.this, "Error", msg);
                }
                else if (style.equals("SUCCESS")) {

                    alertPopup.alertSuccess(DataListDialogActivity.this, service, msg);
                }
            }
        }
    }

    @Override
    public void parseApp(JSONObject jsonObject, int triggerForm, Hashtable<String, String> formParams) {

        Log.d("DataListDialog", jsonObject.toString());

        ResponseParser responseParser = ResponseParser.parse(jsonObject);
        try {
            // Only "section" replies are drawn and recorded. Any other reply leaves the list, the
            // tabs and the history as they were.
            if (responseParser.isSection()) {
                try {

                    // Only the first page, its first tab and that tab's first feed are used. If
                    // any list is empty, the IndexOutOfBoundsException is caught below before
                    // anything is pushed.
                    final Page page = responseParser.getPages().get(0);
                    final Tab tabs = page.getTab(0);
                    final Feed feed = tabs.getFeedList().get(0);

                    // The feed takes the request's parameters before the adapter is built from the
                    // same tab, so the cards it creates can carry them.
                    feed.updateParams(formParams);

                    PostListAdapter postListAdapter = new PostListAdapter(tabs, this);

                    this.recyclerView.setAdapter(postListAdapter);
                    this.recyclerView.scheduleLayoutAnimation();

                    // The reply is recorded only after it was drawn without error, so every stored
                    // entry can be redrawn by reRender.
                    listPayload.add(jsonObject);

                    // stepPosition moves to the new index before the tab is added. The new tab's
                    // position then equals stepPosition, and selecting it does not trigger the
                    // truncation in onTabSelected.
                    stepPosition++;
                    createTabIcons(this.service, stepPosition);
                    // A new step means back once again returns to the previous step instead of
                    // leaving.
                    doubleBackToExitPressedOnce = false;

                    TabLayout.Tab tabTemp = tabLayout.getTabAt(stepPosition);
                    if (tabTemp != null) {
                        tabTemp.select();
                    }


                    /** Ending of Child Activity**/
                    if(responseParser.isCloseWindow())
                    {
                        // Closing happens only when the value equals the string "True". The
                        // success dialog's OK button then dismisses it and finishes this screen.
                        if(responseParser.getResponse().get("close_window").equals("True")) {

                            // Set before the dialog is shown, so messages arriving later do not
                            // stack on it.
                            showDialog=false;
                            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Success")
                                    .setContentText(service+" Was Successful now you can go back")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismiss();
                                            DataListDialogActivity.this.finish();
                                        }
                                    })
                                    .showCancelButton(false)
                                    .show();
                        }
                    }

                } catch (IndexOutOfBoundsException i) {
                    i.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOrHideProgress(final boolean progressIsShowing) {
        if (progressIsShowing) {
            // Turns the refresh spinner on or off to match the flag.
            this.mSwipeRefreshLayout.setRefreshing(progressIsShowing);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        } else {
            this.mSwipeRefreshLayout.setRefreshing(progressIsShowing);
        }

    }

    @Override
    public void onServiceResponse(JSONObject jsonObject) {
        super.onServiceResponse(jsonObject);
        // A plain service reply is drawn with triggerForm -1 and the screen's current parameters.
        parseApp(jsonObject, -1, getScreenParams());

    }

    @Override
    public void onFormServiceResponse(JSONObject response, int triggerForm, Hashtable<String, String> params) {
        super.onFormServiceResponse(response, triggerForm, params);


        // The screen's parameters are copied into the form's params, replacing values under the
        // same keys. This changes the caller's Hashtable before parseApp passes it to the feed.
        JSONObject jsonParams = new JSONObject(this.getScreenParams());

        Log.d("Response Params", " -> " + jsonParams.toString());

        Iterator<String> keys = jsonParams.keys();

        while (keys.hasNext()) {

            String key = keys.next();
            try {
                params.put(key, jsonParams.getString(key));
                Log.d("Inherite Datalist", key + " -> " + jsonParams.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        parseApp(response, triggerForm, params);
    }

    public void parseFrame(HttpUrl httpUrl, Hashtable<String, String> params, String title) {
        // Sets the base URL before the request. The link handler is passed to the host handler
        // instead of being sent itself, and both handlers get the same params and title.
        setHttpUrl(httpUrl);
        final FollowLinkHandler link = new FollowLinkHandler(this, false,params);
        final GetHostHandler host = new GetHostHandler(this, false, title, link,params);

        AdaptiveUIApplication.getInstance().get("get-my-host/", host);

    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context is what applies the default font set in onCreate to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // The request code chooses the source of the result. Codes with no case fall through to
        // default and are ignored.
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    intent.getStringExtra("result");
                }
                break;
            }
            case 250: {
                // Barcode scan
                Log.d("Barcode", "Intent Done");
                // The request code is this screen's own 250, not the scan library's, so only the
                // result code and the data are read.
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(resultCode, intent);
                // A null result goes to the base handler. A result with no contents counts as a
                // cancelled scan.
                if (scanningResult != null) {

                    if (scanningResult.getContents() == null) {
                        Log.d("TabButton", "Cancelled scan");
                        Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("TabButton", "Scanned");
                        Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_SHORT).show();

                        // The card position and element key were stored before the scanner
                        // started. They find the element that asked for the code.
                        final BarcodePath barcodePath = AppDatastore.getBarcodePath();

                        final String code = scanningResult.getContents();

                        if (barcodePath != null) {

                            final ReadyLinearLayout form = this.getForm(barcodePath.getCard());

                            // A products list element gets the code through barcodePicked, and a
                            // scanner element through barcodeTaken. Any other element type ignores
                            // the code.
                            final View formElement = form.getElement(barcodePath.getElement());

                            if (formElement instanceof StaticProductsListElement) {
                                ((StaticProductsListElement) formElement).barcodePicked(this, code);
                            } else if (formElement instanceof BarcodeScanner) {
                                ((BarcodeScannerElement) formElement).barcodeTaken(this, code);
                            }

                        } else {
                            // Reaching here without a stored barcode path ends in this exception.
                            throw new NullPointerException("This should not happen");
                        }
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, intent);
                }
                break;
            }
            // Codes 10 and 11 are file-picker results and 1337 is a camera capture. All three end
            // by handing a resolved path and MIME type to the stored file-picker element.
            case 10:
            case 11:
            case 1337: {
                // File picked (10, 11) or photo captured by the camera (1337)

                String realPath;
                Uri selectedFileUri;

                String mimetype="";

                if (requestCode == 1337) {
                    // The camera result is read from a file named by the intent's "filename"
                    // extra, inside a folder named after the app on external storage.
                    final File dirImages = new File(Environment.getExternalStorageDirectory(), this.getString(R.string.app_name));

                    File dest;

                    String filename = "";
                    // A null intent makes getStringExtra throw. The catch shows a snackbar and
                    // returns without touching the form.
                    try {
                        filename = intent.getStringExtra("filename");
                    } catch (final NullPointerException e) {

                        Snackbar.make(findViewById(R.id.containerView), "No Image Captured",
                                Snackbar.LENGTH_SHORT)
                                .setAction(Utils.getStringResource(R.string.dismiss), new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                        return;
                    }

                    dest = new File(dirImages + "/" + filename);

                    Log.d("Path data", filename);

                    // Captures over 200000 bytes are shrunk so the longer side is 1024 pixels,
                    // re-encoded as JPEG at quality 20, and written back over the same file.
                    // Smaller files are used unchanged.
                    if (dest.length() > 200000) // about 200 KB
                    {

                        final int imageDimen = 1024;

                        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();

                        try {
                            // If decoding or scaling fails, the catch below logs it and the
                            // uncompressed file is still sent.
                            Bitmap bitmap = BitmapFactory.decodeFile(dest.getPath());

                            //Compressing bitmap
                            bitmap = resizeImageForImageView(bitmap, imageDimen);

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outBytes);

                            try {
                                dest.createNewFile();
                                FileOutputStream fos = new FileOutputStream(dest);

                                //Overwriting the original file
                                fos.write(outBytes.toByteArray());
                                fos.close();
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            Log.d("Camera", "Failed BitmapFactory");
                        }
                    }

                    // The capture is always sent as "image/jpeg", whether or not it was shrunk.
                    final Uri selectedFile = Uri.fromFile(dest);
                    selectedFileUri = selectedFile;

                    mimetype = "image/jpeg";

                } else {
                    // Picker results carry the chosen file as the intent's data. A null intent
                    // shows a snackbar and stops.
                    if (intent == null) {
                        Snackbar.make(findViewById(R.id.containerView), "No Image Selected",
                                Snackbar.LENGTH_SHORT)
                                .setAction(Utils.getStringResource(R.string.dismiss), new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                        return;
                    }
                    selectedFileUri = intent.getData();
                    // The MIME type comes from the content URI. It is replaced only when a shrunk
                    // copy is made.
                    mimetype = FilePath.getType(this, selectedFileUri);


                    // Only code 10 is shrunk, and only when the URI resolves to a file path. Code
                    // 11 files are sent as picked.
                    if (requestCode == 10 && FilePath.getPath(this, selectedFileUri) != null) {

                        File dest = new File(FilePath.getPath(this, selectedFileUri));

                        if (dest.length() > 200000) // about 200 KB
                        {

                            final int imageDimen = 1024;

                            ByteArrayOutputStream outBytes = new ByteArrayOutputStream();

                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(dest.getPath());

                                //Compressing bitmap
                                bitmap = resizeImageForImageView(bitmap, imageDimen);

                                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outBytes);

                                try {
                                    // The copy goes to the cache directory with its last extension
                                    // changed to .jpg. For example, "IMG_1.png" becomes
                                    // "IMG_1.jpg", and "scan" becomes "scan.jpg". The picked file
                                    // is left unchanged.
                                    dest = new File(getCacheDir(), dest.getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
                                    dest.createNewFile();
                                    FileOutputStream fos = new FileOutputStream(dest);

                                    //Writing a copy in the cache: the user's file stays as it is
                                    fos.write(outBytes.toByteArray());
                                    fos.close();
                                    // Later steps then upload the cache copy as "image/jpeg"
                                    // instead of the picked file.
                                    selectedFileUri = Uri.fromFile(dest);
                                    mimetype = "image/jpeg";
                                } catch (final IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                Log.d("Camera", "Failed BitmapFactory");
                            }
                        }
                    }

                }




                // A URI that does not resolve to a path, or resolves to an empty one, ends with
                // the "Cannot upload" toast instead of reaching the form.
                realPath = FilePath.getPath(this, selectedFileUri);

                if (realPath != null && !realPath.equals("")) {
                    /** Get the form and its file picker element. **/
                    final Path path = AppDatastore.getPath();
                    /** Figure out the form and element path. **/
                    if (path != null) {
                        // getForm needs the card to be laid out in the list when the result comes
                        // back.
                        final ReadyLinearLayout form = this.getForm(path.getCard());
                        /** Get the element. **/
                        final View element = form.getElement(path.getElement());

                        if (element instanceof FilePickerFormElement) {
                            ((FilePickerFormElement) element).filePicked(this, realPath, mimetype);
                        }
                    } else {
                        // A resolved file with no stored picker path ends in this exception.
                        throw new NullPointerException("This should not happen");
                    }
                } else {
                    /** The file path could not be resolved. **/
                    Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                }

                break;

            }
            case 254: {
                // Place picker

                if (resultCode == RESULT_OK) {
                    // The full Place object goes to the element. Only a short toast is shown here.
                    final Place place = PlacePicker.getPlace(intent, this);
                    final StringBuilder stBuilder = new StringBuilder();
                    final String placename = String.format("%s", place.getName());
                    final String address = String.format("%s", place.getAddress());
                    final String latitude = String.valueOf(place.getLatLng().latitude);
                    final String longitude = String.valueOf(place.getLatLng().longitude);
                    stBuilder.append(address)
                            .append(",")
                            .append(placename);
                    Toast.makeText(this, "Location Picked ", Toast.LENGTH_SHORT)
                            .show();

                    final PlacePath placePath = AppDatastore.getPlacePath();

                    if (placePath != null) {

                        // Only a LocationPicker element is told. It is cast to the
                        // PlacePickerElement interface to receive the place.
                        final ReadyLinearLayout form = this.getForm(placePath.getCard());

                        /** Get the element. **/
                        final View element = form.getElement(placePath.getElement());

                        if (element instanceof LocationPicker) {
                            ((PlacePickerElement) element).placePicked(this, place);
                        }

                    } else {
                        throw new NullPointerException("This should not happen");
                    }

                } else {
                    // Any result other than OK, including a cancelled picker, tells the same
                    // element through placeNotPicked, so it can reset its state.
                    final PlacePath placePath = AppDatastore.getPlacePath();

                    if (placePath != null) {

                        final ReadyLinearLayout form = this.getForm(placePath.getCard());

                        /** Get the element. **/
                        final View element = form.getElement(placePath.getElement());

                        if (element instanceof LocationPicker) {
                            ((PlacePickerElement) element).placeNotPicked();
                        }

                    } else {
                        throw new NullPointerException("This should not happen");
                    }
                }

                break;
            }
            case 12:
                if (resultCode == RESULT_OK) {
                    // Retrieve the result
                    final String json = intent.getStringExtra("message");

                    try {
                        // A child screen returns its server reply as JSON text in the "message"
                        // extra. It is drawn as a new step with triggerForm 0 and no parameters.
                        // Text that is not valid JSON is only logged.
                        final JSONObject response = new JSONObject(json);
                        parseApp(response, 0, new Hashtable<String, String>());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * positionOfForm is the card's adapter position in the RecyclerView. Each card is a
     * LinearLayout whose first child is the form.
     */
    public ReadyLinearLayout getForm(final int positionOfForm) {
        // findViewByPosition returns only views that are laid out, so the card must still be
        // attached. The form is assumed to be the card's first child.
        final LinearLayout parent = (LinearLayout) this.recyclerView.getLayoutManager().findViewByPosition(positionOfForm);
        return (ReadyLinearLayout) parent.getChildAt(0);
    }

    @Override
    public void onBackPressed() {

        // The flag is set only by backButtonCheck on the first step. Only then does the platform's
        // back handling, which finishes the screen, run.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // With earlier steps, back selects the previous tab, which drops the last step.
        backButtonCheck();
    }


    public Bitmap resizeImageForImageView(Bitmap bitmap, int scaleSize) {
        Bitmap bitmapResult = null;
        // Scales so the longer side equals scaleSize and the shorter keeps the aspect ratio, cut
        // to an int. For example, 3000x4000 with scaleSize 1024 gives 768x1024, and 4000x3000
        // gives 1024x768. Smaller images are scaled up the same way.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int scaleWidth = -1;
        int scaleHeight = -1;

        if (height > width) {
            // Potrait
            scaleHeight = scaleSize; // use the scaleSize to determine the longer
            // side.
            float temp = (float) width / (float) height;
            temp = scaleSize * temp;
            scaleWidth = (int) temp;
        } else if (width > height) {
            // Landscape
            scaleWidth = scaleSize; // use the scaleSize to determine the longer
            // side.
            float temp = (float) height / (float) width;
            temp = scaleSize * temp;
            scaleHeight = (int) temp;
        } else if (width == height) {
            // Square
            scaleWidth = scaleSize;
            scaleHeight = scaleSize;
        }

        // Filtering is off. If the short side works out to 0 (for example 1x2000 gives 0x1024),
        // createScaledBitmap throws IllegalArgumentException, which the callers' catch blocks log.
        bitmapResult = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false);

        return bitmapResult;
    }


    private void backButtonCheck() {

        // Selecting tab stepPosition - 1 fires onTabSelected. That removes the last entry and tab
        // and redraws the previous reply.
        if (listPayload.size() > 1) {
            TabLayout.Tab tabTemp = tabLayout.getTabAt(stepPosition - 1);
            if (tabTemp != null) {
                tabTemp.select();

            }
        } else {
            /**to leave the activity**/
            doubleBackToExitPressedOnce = true;
            // The second call sees the flag and finishes through the platform's back handling.
            onBackPressed();
        }
    }

    public void reRender(JSONObject jsonObject) {

        // Draws a stored reply like parseApp does, but does not update feed parameters, record
        // history, add a tab or check for close_window.
        ResponseParser responseParser = ResponseParser.parse(jsonObject);
        try {
            if (responseParser.isSection()) {
                final Page page = responseParser.getPages().get(0);
                final Tab tabs = page.getTab(0);

                PostListAdapter postListAdapter = new PostListAdapter(tabs, this);

                this.recyclerView.setAdapter(postListAdapter);
                this.recyclerView.scheduleLayoutAnimation();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void createTabIcons(String name, int step) {

        // The "Step" text is replaced at once by the custom view below. Each tab then shows the
        // service name, and only its position tells the steps apart.
        this.tabLayout.addTab(this.tabLayout.newTab().setText("Step " + stepPosition));

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(name);
        // The tab at step is the one just added, because parseApp calls this with step equal to
        // the new last index.
        this.tabLayout.getTabAt(step).setCustomView(tabOne);

    }

}
