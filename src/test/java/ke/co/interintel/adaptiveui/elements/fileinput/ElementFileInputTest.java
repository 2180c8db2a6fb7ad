package ke.co.interintel.adaptiveui.elements.fileinput;

import static ke.co.interintel.adaptiveui.elements.ElementTests.element;
import static ke.co.interintel.adaptiveui.elements.ElementTests.useOneExternalStorage;
import static ke.co.interintel.adaptiveui.elements.ElementTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.utils.FilePath;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * FILE INPUT: a file from the system file picker (a content Uri), uploaded to the backend
 * replacement; the server's id is the value.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementFileInputTest {
    private HostActivity host;
    private ElementFileInput input;
    private TextView text;

    @Before
    public void setUp() throws Exception {
        useOneExternalStorage();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        input = ElementFileInput.newInstance(host);
        input.setElementProperties(element("Receipt", "FILE INPUT", "receipt", "", "pdf|txt"));
        host.setContentView(input);
        text = input.findViewById(R.id.editText);
    }

    /**
     * What the screens' onActivityResult do with request 11: the picked Uri's path and type. The
     * picker gives a content Uri, or a file Uri (whose type only its extension tells).
     */
    private void pick(String name, byte[] content, boolean asContent) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        Uri picked = asContent ? FileProvider.getUriForFile(host, host.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        input.filePicked(host, FilePath.getPath(host, picked), FilePath.getType(host, picked));
    }

    @Test
    public void aPickedFileIsUploadedAndSubmitted() throws Exception {
        assertEquals("Choose Receipt\nSupported File Types .pdf, .txt, ", text.getText().toString());
        input.findViewById(R.id.fab_file).performClick();
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        byte[] content = "paid 250".getBytes(StandardCharsets.UTF_8);
        pick("receipt.txt", content, true);
        waitFor(() -> text.getText().toString().equals("File successfully uploaded. Please Proceed!"));

        String value = input.getValue().second.get("receipt");
        assertTrue(value, value.startsWith("uploads/") && value.endsWith(".txt"));
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url("https://localhost/media/" + value).build())
                .execute().body().bytes();
        assertArrayEquals(content, stored);
    }

    @Test
    public void aFileTheServerRefusesShowsItsAnswerAndGivesNoValue() throws Exception {
        pick("tool.zzz", new byte[]{1, 2, 3}, false);
        waitFor(() -> text.getText().toString().equals("File type not allowed: .zzz"));
        assertEquals("", input.getValue().second.get("receipt"));
    }

    @Test
    public void aFileWithAnAccentInItsNameIsUploaded() throws Exception {
        pick("reçu.txt", "paid 250".getBytes(StandardCharsets.UTF_8), false);
        waitFor(() -> text.getText().toString().equals("File successfully uploaded. Please Proceed!"));
        assertTrue(input.getValue().second.get("receipt").startsWith("uploads/"));
    }

    @Test
    public void anUploadThatCannotReachTheServerSaysItFailed() throws Exception {
        String host = Constants.GATEWAY_HOST;
        Constants.GATEWAY_HOST = "localhost:1";
        try {
            pick("receipt.txt", "paid 250".getBytes(StandardCharsets.UTF_8), false);
        } finally {
            Constants.GATEWAY_HOST = host;
        }
        waitFor(() -> text.getText().toString().equals("Upload Failed."));
    }
}
