package ke.co.interintel.adaptiveui.elements.imageinput;

import static ke.co.interintel.adaptiveui.elements.ElementTests.element;
import static ke.co.interintel.adaptiveui.elements.ElementTests.useOneExternalStorage;
import static ke.co.interintel.adaptiveui.elements.ElementTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import ke.co.interintel.adaptiveui.CameraActivity;
import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.utils.FilePath;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * IMAGE INPUT: a photo from CameraActivity (the device's camera app stands behind it), uploaded to
 * the backend replacement; the server's id is the value.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementImageInputTest {
    private HostActivity host;
    private ElementImageInput input;
    private EditText text;

    @Before
    public void setUp() throws Exception {
        useOneExternalStorage();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        input = ElementImageInput.newInstance(host);
        input.setElementProperties(element("Photo", "IMAGE INPUT", "photo", "", ""));
        input.setIndexCard(2);
        input.setIndexElement(3);
        host.setContentView(input);
        text = input.findViewById(R.id.editText);
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedAndSubmitted() throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        text.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1337, started.requestCode);
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, AppDatastore.getPath().getElement());

        Activity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app writes the photo to the file the output Uri names.
        String fileName = started.intent.getStringExtra("filename");
        File file = new File(new File(Environment.getExternalStorageDirectory(), host.getString(R.string.app_name)), fileName);
        assertEquals(file.getPath(), started.intent.getStringExtra("photo_path"));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor named = camera.getContentResolver().query(output, null, null, null, null)) {
            named.moveToFirst();
            assertEquals(fileName, named.getString(named.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        assertEquals(output, FileProvider.getUriForFile(camera, camera.getPackageName() + ".fileprovider", file));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        Files.write(file.toPath(), photo);
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(fileName, shadowOf(camera).getResultIntent().getStringExtra("filename"));

        // What the screens' onActivityResult do with request 1337.
        input.filePicked(host, FilePath.getPath(host, Uri.fromFile(file)), "image/jpeg");
        assertEquals("Uploading " + fileName + " ...", text.getText().toString());
        waitFor(() -> text.getText().toString().equals("Image successfully uploaded. Please Proceed!"));

        String value = input.getValue().second.get("photo");
        assertTrue(value, value.startsWith("uploads/") && value.endsWith(".jpg"));
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url("https://localhost/media/" + value).build())
                .execute().body().bytes();
        assertArrayEquals(photo, stored);
    }

    @Test
    public void noPhotoTakenOrAFileOverTheLimitGivesNoValue() throws Exception {
        Intent toCamera = new Intent(host, CameraActivity.class).putExtra("filename", "none.jpg");
        Activity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertNull(shadowOf(camera).getResultIntent());

        File big = new File(host.getCacheDir(), "big.jpg");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(12000001);
        }
        input.filePicked(host, big.getPath(), "image/jpeg");
        assertEquals("File Size is Above allowed Limit of 12MB!", text.getText().toString());
        assertEquals("", input.getValue().second.get("photo"));
    }

    @Test
    public void anUploadThatCannotReachTheServerSaysItFailed() throws Exception {
        File photo = new File(host.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        String gateway = Constants.GATEWAY_HOST;
        Constants.GATEWAY_HOST = "localhost:1";
        try {
            input.filePicked(host, photo.getPath(), "image/jpeg");
        } finally {
            Constants.GATEWAY_HOST = gateway;
        }
        waitFor(() -> text.getText().toString().equals("Upload Failed."));
    }
}
