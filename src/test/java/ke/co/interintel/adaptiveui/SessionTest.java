package ke.co.interintel.adaptiveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ke.co.interintel.adaptiveui.BarcodeScanner.BarcodeCaptureActivity;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;
import ke.co.interintel.mipay.MainActivity;
import ke.co.interintel.mipay.SplashActivity;

/**
 * Signing in and out on the home screens, and what needs a session there.
 */
public class SessionTest extends AppDriver {

    @Test
    public void signingInStoresTheSessionShowsSignOutAndSigningOutClearsAllAndReturnsToTheSplash() throws Exception {
        LoginTemplate home = launch();
        assertFalse(signOutShown(home));

        signedIn(home);
        String session = AppDatastore.getSessionData("localhost").getSessionData();
        assertEquals("demo", posted("LOGIN").getString("username"));
        assertEquals(session, posted("HOME").getString("session_id"));
        assertTrue(AppDatastore.getAppData("1").getAppData().contains("\"session_id\":\"" + session + "\""));
        home.onBackPressed();
        RecyclerView pages = home.findViewById(R.id.rv);
        Await.until(() -> find(pages, "Payments") != null && find(pages, "Account") == null);

        // The app's main screen shows the same signed-in interface; its sign-out returns to the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> signOutShown(main));
        appBar(main).getMenu().performIdentifierAction(R.id.action_sign_out, 0);

        assertNull(AppDatastore.getAppData("1"));
        assertNull(AppDatastore.getSessionData("localhost"));
        assertNull(AppDatastore.getApiKeyData("localhost"));
        assertTrue(main.isFinishing());
        int before = paths.size();
        Activity splash = next(main);
        assertEquals(SplashActivity.class, splash.getClass());
        Await.until(() -> paths.size() > before);
        assertEquals("HOME", paths.get(before));
        assertFalse(posts.get(before).has("session_id"));
    }

    @Test
    public void signingInShowsTheProfilesName() throws Exception {
        LoginTemplate home = launch();
        TextView name = home.findViewById(R.id.tv_name);
        assertEquals("", name.getText().toString());

        signedIn(home);
        Await.until(() -> "Amina Otieno".contentEquals(name.getText()));
    }

    @Test
    public void theHomeScreensSignOutClearsAllAndCloses() throws Exception {
        LoginTemplate home = launch();
        signedIn(home);

        appBar(home).getMenu().performIdentifierAction(R.id.action_sign_out, 0);

        assertNull(AppDatastore.getAppData("1"));
        assertNull(AppDatastore.getSessionData("localhost"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aScanStartedFromACardComesBackToItsElement() throws Exception {
        LoginTemplate home = launch();
        signedIn(home);
        home.onBackPressed();
        openPage(home, "Profile");
        Await.until(() -> card(home, 1) != null && card(home, 1).findViewById(R.id.fab_scan) != null);

        card(home, 1).findViewById(R.id.fab_scan).performClick();
        IntentForResult scan = openForResult(home);
        assertEquals(250, scan.requestCode);
        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan.intent).setup().get();
        capture.barcodeResult(new BarcodeResult(new Result("6001234567890", null, null, BarcodeFormat.EAN_13), null));
        returnResult(home, scan, capture);

        assertNotNull(find(card(home, 1), "6001234567890"));
    }
}
