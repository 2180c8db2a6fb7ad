/*
 * Shows a form field that lets the user pick a file, uploads that file, and keeps the server's
 * reply as the field's value. setElementJson fills in the label and sets up two click targets that
 * open a system chooser. The picked path comes back through filePicked, which checks the file
 * size, posts the file as multipart form data with OkHttp, and updates the text view from the
 * asynchronous callback. Only a JSON reply whose "response_status" is "00" calls setValue, so
 * getValue reports a string returned by the server, not the local path. The views looked up in
 * onFinishInflate must exist before setElementJson or filePicked runs.
 */
package ke.co.interintel.adaptiveui.elements.fileinput;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.FilePickerFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.utils.UIUtils;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single text view serves as both the label and the upload status line.
 */
public class ElementFileInput extends FormElement implements ValueFormElement, FilePickerFormElement {

    /**
     * Set only through setValue, which the success branch of filePicked calls with the server's
     * "response" string; it stays null until then.
     */
    private String value;
    private TextView editText;
    private ProgressBar progressBar;
    private FloatingActionButton fab_file;
    private static final String TAG = ElementFileInput.class.getSimpleName();

    /**
     * Both constructors call initializeViews, which inflates R.layout.file_input into this view.
     */
    public ElementFileInput(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementFileInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * The cast assumes the root of element_file_input is this class. The activity is attached
     * afterwards because the click listeners call getActivity().
     */
    public static ElementFileInput newInstance(Activity activity){
        ElementFileInput elementFileInput = (ElementFileInput) LayoutInflater.from(activity).inflate(R.layout.element_file_input, null);
        elementFileInput.setActivity(activity);
        return elementFileInput;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // setElementJson and filePicked both use editText, and setElementJson also uses fab_file,
        // so neither method may run before these lookups.
        fab_file = (FloatingActionButton) findViewById(R.id.fab_file);
        editText = (TextView) findViewById(R.id.editText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Because the field is not focusable, tapping it does not open a keyboard. It stays
        // clickable so the tap reaches the chooser listener set in setElementJson.
        editText.setFocusable(false);
        editText.setClickable(true);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.file_input, this);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        // Hashtable rejects null keys and values, so getName() and value must both be set first,
        // or put throws NullPointerException. The Boolean is always true, so this element never
        // reports itself invalid.
        Hashtable<String, String> data = new Hashtable<>();
        data.put(getName(), value);
        return Pair.create(true,data);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String strElementName) {
        name = strElementName;
    }

    @Override
    public void setValue(String strValue) {
        value = strValue;
    }

    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        try {
            // Index 0 of the element array gives the label, index 11 a pipe-separated list of
            // extensions, and index 6 an icon name for UIUtils. For "pdf|jpg" the text becomes
            // "Choose <label>" followed by "Supported File Types .pdf, .jpg, ".
            final String info = "Choose " + getElementJson().getString(0);
            final String fileTypes = getElementJson().getString(11);
            StringBuilder helpAction = new StringBuilder(info);
            helpAction.append("\nSupported File Types ");
            // split takes a regular expression, so the pipe is escaped to split on a literal "|".
            for(String type : fileTypes.split("\\|")){
                helpAction.append(".").append(type).append(", ");
            }
            editText.setText(helpAction.toString());
            editText.setCompoundDrawablesWithIntrinsicBounds(UIUtils.getIconDrawable(getContext(), getElementJson().getString(6), true), 0, 0, 0);
            fab_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "Select file action click");
                    // Saves this element's card and element indices before the chooser opens. The
                    // text view's listener repeats the same steps, so either control starts the
                    // same flow.
                    AppDatastore.savePathData(getIndexCard(), getIndexElement());
                    Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getContentIntent.setType("*/*");
                    getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);

                    Intent intent = Intent.createChooser(getContentIntent, info);
                    // The platform returns request code 11 to the hosting activity's
                    // onActivityResult along with the chosen content.
                    getActivity().startActivityForResult(intent, 11);
                }
            });
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "Select file action click");
                    AppDatastore.savePathData(getIndexCard(), getIndexElement());
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                    //sets the select file to all types of files
                    intent.setType("*/*");

                    //allows to select data and return it
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    //starts new activity to select file and return data
                    Intent intentChooser = Intent.createChooser(intent, info);
                    getActivity().startActivityForResult(intentChooser, 11);
                }
            });
        } catch (JSONException e) {
            // A missing or non-string entry at index 0, 11 or 6 jumps here. Anything set after
            // that read is skipped, including the click listeners.
            e.printStackTrace();
        }
    }

    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), permissions[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), permissions[2]) == PackageManager.PERMISSION_GRANTED) {

        } else {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[1])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[2])) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 23);
            } else {
                Snackbar.make(findViewById(R.id.containerView), "App requires Permission to read File Manager",
                        Snackbar.LENGTH_LONG)
                        .setAction(Utils.getStringResource(R.string.request), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
            }

        }
    }

    @Override
    public void filePicked(BaseActivity activity, String file_path, String mimeType) {
        Log.i(TAG, "Reached back to view");
        File file = new File(file_path);
        final String filename = file.getName();
        // Length is in bytes and is 0 when the path does not exist.
        long fileSize = file.length(); // Get length of file in bytes
        // The limit is 12,000,000 bytes. A file of 12,000,001 bytes stops here: no request is sent
        // and value keeps its previous content.
        if(fileSize > 12000000){
            editText.setText("File Size is Above allowed Limit of 12MB!");
            return;
        }

        // A single form part named "image" carries the file under its own name, with the picked
        // MIME type as its content type.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName()
                        , RequestBody.create(MediaType.parse(mimeType), file))
                .build();

        // The name, type and size are sent as headers as well as in the multipart part. The name
        // goes as it is, as in the part, since addHeader refuses a name that is not ASCII.
        Request request = new Request.Builder()
                .headers(new Headers.Builder().addUnsafeNonAscii("X-File-Name", filename).build())
                .addHeader("X-File-Type", mimeType)
                .addHeader("X-File-Size", String.valueOf(fileSize))
                .url(Constants.getUploadUrl())
                .post(body).build();

        // The derived client keeps the base client's settings but allows five minutes to write the
        // request body, instead of OkHttp's default write timeout.
        final OkHttpClient okclient = new OkHttpClient();
        OkHttpClient client = okclient.newBuilder()
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();

        // OkHttp runs these callbacks on a worker thread, so each view update is posted to the
        // activity's UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts arrive here; value keeps whatever it held before.
                Log.i(TAG, "Upload onFailure");
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setText("Upload Failed.");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads and closes the whole body. It is read before the status check, so
                // the raw reply is logged whether or not the status is successful.
                final String res = response.body().string();
                Log.i(TAG, res);
                // Only a successful HTTP status changes the field. On any other status, the
                // "Uploading" text remains.
                if (response.isSuccessful()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject jsonResponse = new JSONObject(res);
                                // For example, {"response_status":"00","response":"abc"} sets
                                // value to "abc". {"response_status":"01","response":"Bad type"}
                                // shows "Bad type" and leaves value unchanged.
                                if (jsonResponse.has("response_status") && jsonResponse.getString("response_status").equals("00")) {
                                    editText.setText("File successfully uploaded. Please Proceed!");
                                    setValue(jsonResponse.getString("response"));
                                } else if (jsonResponse.has("response")) {
                                    editText.setText(jsonResponse.getString("response"));
                                } else {
                                    editText.setText("Upload Failed.");
                                }
                            } catch (JSONException e) {
                                // A body that is not a JSON object lands here, and the "Uploading"
                                // text stays.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // enqueue returns immediately. When this runs on the UI thread, the result posted from the
        // callback can only run after this method returns, so a successful response or a failure
        // always replaces this text.
        editText.setText("Uploading " + filename + " ...");
    }
}
