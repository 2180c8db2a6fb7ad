package ke.co.interintel.adaptiveui.elements.barcodescanner;

import static ke.co.interintel.adaptiveui.elements.ElementTests.element;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;

import ke.co.interintel.adaptiveui.BarcodeScanner.BarcodeCaptureActivity;
import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * BARCODE SCANNER: the code read on the app's scan screen comes back to the element as the host
 * delivers it, and is its value.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {
    private HostActivity host;
    private BarcodeScanner scanner;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        scanner = BarcodeScanner.newInstance(host);
        scanner.setElementProperties(element("Item", "BARCODE SCANNER", "item", "", ""));
        scanner.setIndexCard(0);
        scanner.setIndexElement(5);
        host.setContentView(scanner);
    }

    @Test
    public void aScannedCodeIsShownAndSubmitted() {
        scanner.findViewById(R.id.fab_scan).performClick();
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(250, started.requestCode);
        assertEquals(BarcodeCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Scan Item", started.intent.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        assertEquals(5, AppDatastore.getBarcodePath().getElement());

        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, started.intent).setup().get();
        // The decoder hands the screen what the camera read.
        capture.barcodeResult(new BarcodeResult(new Result("6001234567890", null, null, BarcodeFormat.EAN_13), null));
        assertTrue(capture.isFinishing());

        // What the screens' onActivityResult do with request 250.
        String code = IntentIntegrator.parseActivityResult(shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent()).getContents();
        scanner.barcodeTaken(host, code);

        assertEquals("6001234567890", ((TextView) scanner.findViewById(R.id.editText)).getText().toString());
        assertTrue(scanner.getValue().first);
        assertEquals("6001234567890", scanner.getValue().second.get("item"));
    }

    @Test
    public void aCancelledScanLeavesNoCodeAndTheSubmitIsRefused() {
        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class).setup().get();
        capture.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertNull(IntentIntegrator.parseActivityResult(Activity.RESULT_CANCELED, null).getContents());

        assertFalse(scanner.getValue().first);
        assertEquals("Please Scan a Code to Proceed", ((TextView) scanner.findViewById(R.id.editText)).getError().toString());
    }
}
