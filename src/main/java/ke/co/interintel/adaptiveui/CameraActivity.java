package ke.co.interintel.adaptiveui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the device's camera app and returns it. The caller names the photo (extra
 * "filename"); it is written to &lt;external storage&gt;/&lt;app_name&gt;/&lt;filename&gt;, where the
 * caller reads it, and the result carries the same "filename". A photo not taken returns
 * RESULT_CANCELED without data.
 */
public class CameraActivity extends BaseActivity {
    private static final int TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated while the camera app is open has asked for its photo already.
        if (savedInstanceState != null) {
            return;
        }
        File photo = new File(new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)),
                getIntent().getStringExtra("filename"));
        // The same rule as the caller's: a content Uri of the app's FileProvider above API 21.
        Uri output = Build.VERSION.SDK_INT > 21
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo)
                : Uri.fromFile(photo);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("filename", getIntent().getStringExtra("filename")));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
