package ke.co.interintel.adaptiveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ke.co.interintel.adaptiveui.adapter.IconTabSlidePagerAdapter;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * The payments, web page and media screens.
 */
public class OtherScreensTest extends AppDriver {

    @Test
    public void thePaymentsScreenShowsOneChannelPerTabAndAChannelsForm() throws Exception {
        LoginTemplate home = launch();
        signedIn(home);

        Intent open = new Intent(home, PaymentsActivity.class).putExtra("url", "https://localhost")
                .putExtra("service", "PAY BILL FORM").putExtra("params", new HashMap<String, String>());
        PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class, open).setup().get();
        RecyclerView channels = payments.findViewById(R.id.rv);
        Await.until(() -> channels.getChildCount() == 2);
        posted("PAY BILL FORM");
        assertNotNull(find(channels, "Mipay"));
        assertNotNull(find(channels, "Mpesa"));

        tapRow(channels, find(channels, "Mpesa"));
        assertEquals(View.GONE, channels.getVisibility());
        assertEquals("Mpesa", ((Toolbar) payments.findViewById(R.id.toolbar)).getTitle().toString());
        IconTabSlidePagerAdapter tabs = (IconTabSlidePagerAdapter) PaymentsActivity.viewPager.getAdapter();
        Await.until(() -> PaymentsActivity.viewPager.getCurrentItem() == 1 && tabs.getCurrentFragment() != null
                && find(tabs.getCurrentFragment().getView(), "Pay") != null);
        assertNotNull(field(tabs.getCurrentFragment().getView(), "Card Number"));

        // Back shows the channels again.
        payments.onBackPressed();
        assertEquals(View.VISIBLE, channels.getVisibility());
    }

    @Test
    public void theMediaPlayerPlaysWhatItsIntentNamesAndStopsAtOneMinute() {
        List<DataSource> asked = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            return new ShadowMediaPlayer.MediaInfo(90000, 0);
        });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "{\"path\":\"x.mp4\",\"name\":\"Song\"}");
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DataSource.toDataSource(player.urlBase + "x.mp4"), asked.get(0));
        assertEquals("Song", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("01:30", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(((SeekBar) player.findViewById(R.id.seekBar)).getProgress() >= 60000);
        assertEquals("01:00", ((TextView) player.findViewById(R.id.currentTime)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
    }

    /** The served interface with one more page: a WINDOW EVENT form that pays on a web page. */
    private static final String WALLET_PAGE = "{\"section_var\":[\"Wallet\",\"wallet\"],\"1\":{\"page_var\":[\"Top up\",\"wallet\"],"
            + "\"Top up\":{\"1\":{\"Top up\":{\"input_var\":[\"\",\"WINDOW EVENT FORM\",\"\",\"\",\"\",\"https://wallet.example/pay\",\"\",\"\",\"wallet\",false,\"\",\"WALLET TOPUP\"],"
            + "\"1\":[\"Amount\",\"NUMBER INPUT\",\"1\",\"7\",\"amount\",\"\",\"money\",\"\",\"\",true,\"\",\"\"],"
            + "\"2\":[\"Pay on the web\",\"SUBMIT\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",false,\"\",\"\"]}}}}}";

    /** What the web page hands back: a card asking for the code it showed. */
    private static final String PAGE_REPLY = "{\"response_status\":\"00\",\"last_response\":\"Paid\",\"response\":{\"get_section\":{\"this_page_inputs\":{\"1\":{"
            + "\"section_var\":[\"Confirm\",\"check\"],\"1\":{\"page_var\":[\"Confirm\",\"check\"],\"Confirm\":{\"1\":{\"Confirm\":{"
            + "\"input_var\":[\"\",\"FORM\",\"\",\"\",\"\",\"\",\"\",\"\",\"check\",false,\"\",\"WALLET TOPUP\"],"
            + "\"1\":[\"\",\"HIDDEN\",\"\",\"\",\"amount\",\"100\",\"\",\"\",\"\",false,\"\",\"\"],"
            + "\"2\":[\"Code\",\"NUMBER INPUT\",\"4\",\"4\",\"code\",\"\",\"lock\",\"\",\"\",true,\"\",\"\"],"
            + "\"3\":[\"Confirm\",\"SUBMIT\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",false,\"\",\"\"]}}}}}}}}}";

    @Test
    public void aWindowEventFormOpensItsWebPageAndThePagesReplyBecomesTheCard() throws Exception {
        AdaptiveUIApplication app = AdaptiveUIApplication.getInstance();
        app.client = app.client.newBuilder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().equals("/api/HOME/")) {
                return response;
            }
            try {
                JSONObject home = new JSONObject(response.body().string());
                JSONObject pages = home.getJSONObject("response").getJSONObject("get_interface").getJSONObject("this_page_inputs");
                pages.put(String.valueOf(pages.length() + 1), new JSONObject(WALLET_PAGE));
                return response.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), home.toString())).build();
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
        }).build();
        LoginTemplate home = launch();
        openPage(home, "Wallet");
        type(card(home, 0), "Amount", "100");
        // The wallet app is not on this phone (this build carries its package name: it is taken
        // off the list while the form looks for it).
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo self = packages.getPackageInfo("ke.co.interintel.mipay", 0);
        shadowOf(packages).removePackage("ke.co.interintel.mipay");
        tap(card(home, 0), "Pay on the web");
        shadowOf(packages).installPackage(self);

        IntentForResult opened = openForResult(home);
        assertEquals(12, opened.requestCode);
        assertEquals(WebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("https://wallet.example/pay?amount=100", opened.intent.getDataString());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened.intent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://wallet.example/pay?amount=100", shadowOf(web).getLastLoadedUrl());

        // The page's script calls window.Android.onWindowEvent(...).
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("onWindowEvent", String.class).invoke(bridge, PAGE_REPLY);
        assertTrue(page.isFinishing());
        returnResult(home, opened, page);

        Await.until(() -> card(home, 0) != null && find(card(home, 0), "Confirm") != null);
        EditText code = card(home, 0).findViewById(R.id.pin_edit);
        // The fourth digit sends the card.
        code.setText("4821");
        JSONObject sent = posted("WALLET TOPUP");
        assertEquals("4821", sent.getString("code"));
        assertEquals("100", sent.getString("amount"));
        assertEquals("Success: Wallet top-up of KES 100 received", popup());
    }
}
