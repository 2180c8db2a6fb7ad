/*
 * A form element that lets the user choose an image from the gallery or take a photo, uploads the
 * file as a multipart form, and then reports the server's returned reference as its value. A tap
 * on the image or the text opens a source dialog. After the permission checks pass, it records the
 * card and element indexes in AppDatastore and starts either a gallery chooser (request code 10)
 * or CameraActivity (1337). The picked path comes back through filePicked, which checks the size,
 * posts the file, and on status "00" stores the reply through setValue and shows the local bitmap.
 * The views are found in onFinishInflate, so setElementJson and setValue need the inflated layout.
 */
package ke.co.interintel.adaptiveui.elements.imageinput;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.CameraActivity;
import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.FilePickerFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.utils.UIUtils;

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
 * ElementImageInput.java
 * Element for Image Input
 */

public class ElementImageInput extends FormElement implements ValueFormElement, FilePickerFormElement {
    private static String TAG = ElementImageInput.class.getSimpleName();
    /**
     * Holds the server reference for the image. It is null until set, and setValue never stores
     * the literal "null".
     */
    private String value;
    private EditText editText;
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Holds the last picked file. Once it is non-null, setValue stops loading the remote preview
     * and shows the success text instead.
     */
    private File file;
    /**
     * Kept as a field so the Cancel button can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    /**
     * requestCameraPermission checks these by index: 0 is the camera, 1 is write storage and 2 is
     * read storage. All three are requested together with code 23.
     */
    final String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public ElementImageInput(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementImageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ElementImageInput(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.imageView = (ImageView) findViewById(R.id.imageView);
        this.editText = (EditText) findViewById(R.id.editText);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The text field is not focusable but is clickable, so a tap opens the image chooser
        // instead of a keyboard.
        editText.setFocusable(false);
        editText.setClickable(true);

    }

    /**
     * Inflates image_input with this view as its parent, which attaches the children that
     * onFinishInflate later looks up.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_input, this);
    }


    public static ElementImageInput newInstance(Activity activity) {
        // Inflated without a parent, so the caller must add it to a layout. The activity is stored
        // for the dialogs and for startActivityForResult.
        ElementImageInput ei = (ElementImageInput) LayoutInflater.from(activity).inflate(R.layout.element_image_input, null);
        ei.setActivity(activity);
        return ei;
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> elementData = new Hashtable<>();
        if (value == null) {
            elementData.put(getName(), "");
        } else {
            elementData.put(getName(), value);
        }
        return new Pair<>(true, elementData);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(final String value) {

        if (!value.equals("null")) {
            this.value = value;
        }

        if (!value.equals("null") && !value.isEmpty() && file == null) {
            editText.setText(value);
            GlideApp.with(getContext()).
                    load("https://" + Constants.GATEWAY_HOST + "/media/" + value)
                    .placeholder(R.drawable.ic_image_not_found)
                    .into(imageView);

        } else if (!value.equals("null") && !value.isEmpty()) {
            editText.setText("Image successfully uploaded. Please Proceed!");
        }
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);
        try {
            // Entry 0 of the element JSON gives the label and entry 6 gives the icon name. A label
            // of "Photo" becomes "Choose Photo". If entry 6 is missing, the text is already set
            // but the click listeners are never attached.
            final String action = "Choose " + getElementJson().getString(0);

            editText.setText(action);
            editText.setCompoundDrawablesWithIntrinsicBounds(UIUtils.getIconDrawable(getContext(), getElementJson().getString(6), true), 0, 0, 0);

            // Clicking the image or the text opens the image source chooser
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    selectImage(action);
                }
            });

            editText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    selectImage(action);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void filePicked(BaseActivity activity, String path, String mime) {
        Log.i(TAG, "Reached back to view");
        // file is assigned before the size check, so even a rejected file stops setValue from
        // loading the remote preview.
        file = new File(path);
        String filename = file.getName();
        final long fsize = file.length();

        // The limit is 12,000,000 bytes. A file of 12,500,000 bytes is rejected here and no
        // request is sent.
        if (fsize > 12000000L) {
            editText.setText("File Size is Above allowed Limit of 12MB!");
            return;
        }

        // Sends one form part named "image" that carries the file's name, the given MIME type and
        // the file body.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(),
                        RequestBody.create(MediaType.parse(mime), file))
                .build();

        // The name goes as it is, as in the part, since addHeader refuses a name that is not ASCII.
        Request request = new Request.Builder()
                .headers(new Headers.Builder().addUnsafeNonAscii("X-File-Name", filename).build())
                .addHeader("X-File-Type", mime)
                .addHeader("X-File-Size", String.valueOf(fsize))
                .url(Constants.getUploadUrl())
                .post(requestBody)
                .build();

        // A new client is built for each upload, with a five-minute write timeout to give large
        // bodies time to send.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();

        // The callback runs off the UI thread, so views are touched only inside runOnUiThread. A
        // non-2xx response leaves the "Uploading" text as it is.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read before the status is checked, so it is also logged for
                // failed responses.
                String res = response.body().string();
                Log.i(TAG, res);
                if (response.isSuccessful()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jObject = new JSONObject(res);
                                // Only "response_status" equal to "00" counts as success. Its
                                // "response" goes to setValue, and because file is set, setValue
                                // repeats the success text instead of loading from the server. The
                                // preview is decoded from the local file at full size.
                                if (jObject.has("response_status") && jObject.getString("response_status").equals("00")) {
                                    editText.setText("Image successfully uploaded. Please Proceed!");
                                    setValue(jObject.getString("response"));
                                    Toast.makeText(getContext(), "Image successfully uploaded. Please Proceed!", Toast.LENGTH_SHORT).show();
                                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                                    imageView.setImageBitmap(myBitmap);
                                } else if (jObject.has("response")) {
                                    editText.setText(jObject.getString("response"));
                                } else {
                                    editText.setText("Upload Failed.");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        });
        // This line runs after enqueue. When filePicked runs on the UI thread, anything posted
        // through runOnUiThread runs only after it returns, so the result text replaces this one.
        editText.setText("Uploading " + filename + " ...");
    }

    private void galleryIntent(String label) {
        Log.i(TAG, "Select image action click");

        AppDatastore.savePathData(getIndexCard(), getIndexElement());
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooserIntent = Intent.createChooser(pickIntent, label);
        getActivity().startActivityForResult(chooserIntent, 10);
    }

    private void selectImage(final String label) {
        // requestCameraPermission matches the chosen entry by its text, so these labels must stay
        // the same as the strings it compares against.
        final CharSequence[] items = {"Choose from Gallery", "Take Photo",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("  UPLOAD IMAGE");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                requestCameraPermission(dialog, items, item, label);

            }
        });
        builder.show();
    }

    private void cameraIntent() {
        Log.i(TAG, "Select image action click");
        AppDatastore.savePathData(getIndexCard(), getIndexElement());
        Intent i = new Intent(getActivity(), CameraActivity.class);

        //Find the dir to save captured photos
        File storageDir = new File(Environment.getExternalStorageDirectory(), getActivity().getString(R.string.app_name));

        if (!storageDir.exists()) {
            storageDir.mkdir();
            Log.i("Photo", "photo Directory created");
        }

        //New file
        Date date = new Date();
        // The file name is the app name, a dash, a yyyyMMdd_HHmmss timestamp and ".jpg". Two
        // photos taken in the same second get the same name.
        String pathDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);

        String fname = getActivity().getString(R.string.app_name) + "-" + pathDate + ".jpg";
        File outFile = new File(storageDir + "/" + fname);
        Uri outputFileUri;
        // Above API 21, the URI comes from FileProvider with authority <package>.fileprovider,
        // which must match the manifest entry. CameraActivity gets the file's own path, since a
        // content URI's path names no file.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            outputFileUri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider", outFile);
        } else {
            outputFileUri = Uri.fromFile(outFile);
        }
        // CameraActivity receives the full path and the bare file name as extras.
        i.putExtra("photo_path", outFile.getPath());
        i.putExtra("filename", fname);
        getActivity().startActivityForResult(i, 1337);
    }


    //RESIZE TO TO VIEW
    public Bitmap resizeImageForImageView(Bitmap bitmap, int newHeightPx) {
        // The longer side becomes newHeightPx and the other side is scaled in proportion, with the
        // result truncated. For example, 4000x3000 at 600 gives 600x450, and 3000x4000 gives
        // 450x600. A very thin image such as 1000x1 at 500 truncates to a height of 0, which makes
        // createScaledBitmap throw IllegalArgumentException.
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        int resultWidth = -1;
        int resultHeight = -1;

        if (sourceHeight > sourceWidth) {
            resultHeight = newHeightPx;
            resultWidth = (int) (newHeightPx * ((float) sourceWidth / sourceHeight));
        } else if (sourceWidth > sourceHeight) {
            resultHeight = (int) (newHeightPx * ((float) sourceHeight / sourceWidth));
            resultWidth = newHeightPx;
        } else {
            if (sourceHeight == sourceWidth) {
                resultHeight = newHeightPx;
                resultWidth = newHeightPx;
            }
        }
        // Passing false for the filter flag means nearest-neighbour scaling, with no smoothing.
        return Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight, false);
    }


    /**
     * The positive button requests all three permissions with code 23. Cancel dismisses through
     * the stored alertDialog field.
     */
    public void dialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Permission");
        builder.setMessage("App requires Permission For Gallery and Camera");
        builder.setPositiveButton("Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ActivityCompat.requestPermissions(getActivity(), permissionsRequired, 23);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();

            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    private void requestCameraPermission(DialogInterface dialog, CharSequence[] items, int item, final String label) {
        // On Android M and above, the chosen entry is acted on only when all three permissions are
        // already granted. Otherwise both branches show dialogPermission and the choice is
        // dropped, so the user has to pick again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                //You already have the permission, just go ahead.
                ActivityCompat.requestPermissions(getActivity(), permissionsRequired, 23);

                if (items[item].equals("Take Photo")) {
                    cameraIntent();

                } else if (items[item].equals("Choose from Gallery")) {
                    galleryIntent(label);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();

                }

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[1])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[2])) {
                //just request the permission
                dialogPermission();

            } else {
                //Show Information about why you need the permission
                dialogPermission();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if (items[item].equals("Take Photo")) {
                cameraIntent();

            } else if (items[item].equals("Choose from Gallery")) {
                galleryIntent(label);


            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        }
    }
}
