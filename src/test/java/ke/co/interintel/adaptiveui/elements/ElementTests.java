package ke.co.interintel.adaptiveui.elements;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ke.co.interintel.adaptiveui.ui.Element;

/**
 * What the element tests share: an element's JSON as the server sends it, and waiting for work that
 * ends on the main thread (replies of the backend replacement).
 */
public final class ElementTests {
    private static File externalStorage;

    private ElementTests() {
    }

    /**
     * The same external storage for every test: FileProvider keeps the roots it read first for the
     * whole process, and Robolectric gives each test a new folder.
     */
    public static void useOneExternalStorage() throws IOException {
        if (externalStorage == null) {
            externalStorage = Files.createTempDirectory("external").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage.toPath());
    }

    /**
     * [0] label, [1] type, [2] min, [3] max, [4] name, [5] value, [6] icon, [9] required, [11]
     * service or file types.
     */
    public static Element element(String label, String type, String name, String value, String extra) throws JSONException {
        return new Element(new JSONArray(Arrays.asList(label, type, "0", "0", name, value, "", "", "", false, "", extra)));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
