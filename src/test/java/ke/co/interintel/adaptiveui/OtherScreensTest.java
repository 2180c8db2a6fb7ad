package ke.co.interintel.adaptiveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.adapter.IconTabSlidePagerAdapter;
import ke.co.interintel.adaptiveui.adapter.PaymentButtonAdapter;
import ke.co.interintel.adaptiveui.fragments.PaymentsFragment;
import ke.co.interintel.adaptiveui.fragments.SectionFragment;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;
import ke.co.interintel.adaptiveui.ui.Tab;

/**
 * The payments, web page and media screens.
 */
public class OtherScreensTest extends AppDriver {

    @Test
    public void aCheckoutLinkOpensThePaymentsScreenWithOneChannelPerTabAndAChannelsForm() throws Exception {
        LoginTemplate template = open(Platform.resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/checkout?amount=450"))));

        PaymentsActivity payments = next(template);
        assertEquals("450", posted("CHECKOUT REQUEST").getString("amount"));
        RecyclerView channels = payments.findViewById(R.id.rv);
        Await.until(() -> channels.getChildCount() == 6);
        assertNotNull(find(channels.getChildAt(0), "Mipay"));
        assertNotNull(find(channels.getChildAt(5), "Bank"));

        tapRow(channels, find(channels, "Mpesa"));
        assertEquals(View.GONE, channels.getVisibility());
        assertEquals("Mpesa", ((Toolbar) payments.findViewById(R.id.toolbar)).getTitle().toString());
        IconTabSlidePagerAdapter tabs = (IconTabSlidePagerAdapter) PaymentsActivity.viewPager.getAdapter();
        Await.until(() -> PaymentsActivity.viewPager.getCurrentItem() == 1 && tabs.getCurrentFragment() != null
                && find(tabs.getCurrentFragment().getView(), "Pay") != null);
        assertEquals("450", field(tabs.getCurrentFragment().getView(), "Amount").getText().toString());

        // Back shows the channels again.
        payments.onBackPressed();
        assertEquals(View.VISIBLE, channels.getVisibility());
    }

    @Test
    public void aSeventhPaymentChannelIsListedUnderTheAppsName() throws Exception {
        HostActivity screen = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<Tab> tabs = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            tabs.add(new Tab(null, new JSONObject("{\"page_var\":[\"\",\"\"],\"Pay\":{}}"), "Pay"));
        }
        PaymentButtonAdapter adapter = new PaymentButtonAdapter(screen, tabs);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder((PaymentButtonAdapter.ViewHolder) row, 6);
        assertEquals(screen.getString(R.string.app_name), ((TextView) row.itemView.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void aPaymentsTextIsShownAgainWhenTheSystemRecreatesItsScreen() {
        ActivityController<HostActivity> screen = Robolectric.buildActivity(HostActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PaymentsFragment.createInstance("Pay with Mpesa"), "payment").commitNow();

        screen.recreate();  // a rotation

        Fragment shown = screen.get().getSupportFragmentManager().findFragmentByTag("payment");
        assertEquals("Pay with Mpesa", ((TextView) shown.getView().findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void aSectionDialogWhosePageLacksItsPageVarStillOpens() throws Exception {
        JSONObject structure = new JSONObject("{\"this_page_inputs\":{\"1\":{\"section_var\":[\"Verify\",\"sms\"],"
                + "\"1\":{\"Verify\":{}}}}}");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SectionFragment dialog = SectionFragment.create(structure);
        assertFalse(dialog.getArguments().containsKey("tab_json"));

        dialog.show(host.getSupportFragmentManager(), "section");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void aLinkWithNoPathStaysOnTheTemplateItOpens() throws Exception {
        LoginTemplate template = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost"),
                RuntimeEnvironment.getApplication(), LoginTemplate.class));
        assertNull(shadowOf(template).getNextStartedActivity());
    }

    @Test
    public void aPlaylistTrackOpensThePlayerWhichPlaysItAndStopsAtOneMinute() throws Exception {
        List<DataSource> asked = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            return new ShadowMediaPlayer.MediaInfo(90000, 0);
        });
        LoginTemplate home = launch();
        openPage(home, "Home");
        tap(card(home, 2), "Sunrise");
        MediaPlayerActivity player = next(home);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DataSource.toDataSource(player.urlBase + "muziqbit_music_path/1434759223266.mp4"), asked.get(0));
        assertEquals("Sunrise", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("01:30", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(((SeekBar) player.findViewById(R.id.seekBar)).getProgress() >= 60000);
        assertEquals("01:00", ((TextView) player.findViewById(R.id.currentTime)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void aClipThatCantBeOpenedStillShowsThePlayerAndSaysSo() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "{\"path\":\"gone.mp4\",\"name\":\"Song\"}");
        ActivityController<MediaPlayerActivity> screen = Robolectric.buildActivity(MediaPlayerActivity.class, open);
        ShadowMediaPlayer.addException(DataSource.toDataSource(screen.get().urlBase + "gone.mp4"), new IOException("no such clip"));
        MediaPlayerActivity player = screen.setup().get();

        assertEquals("Song: this clip can't be played", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
    }

    /** A player opened on a 90-second clip that it prepares and starts. */
    private static MediaPlayerActivity playing(ShadowMediaPlayer.MediaInfo clip) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> clip);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "{\"path\":\"song.mp4\",\"name\":\"Song\"}");
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return player;
    }

    @Test
    public void stopLeavesThePlayerStoppedAtTheStart() throws Exception {
        MediaPlayerActivity player = playing(new ShadowMediaPlayer.MediaInfo(90000, 0));
        assertEquals("00:05", ((TextView) player.findViewById(R.id.currentTime)).getText().toString());

        player.stop(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00", ((TextView) player.findViewById(R.id.currentTime)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void playTappedTwiceAfterAnErrorPreparesTheClipOnceAndPlaysIt() throws Exception {
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(90000, 0);
        clip.scheduleErrorAtOffset(1000, 1, 0);
        MediaPlayerActivity player = playing(clip);
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
        // As on a phone, a call the player's state doesn't allow throws.
        java.lang.reflect.Field mediaPlayer = MediaPlayerActivity.class.getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        shadowOf((android.media.MediaPlayer) mediaPlayer.get(player))
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        player.play(null);
        player.play(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause).getVisibility());
    }

    /** What the web page hands back: a card asking for the code it showed. */
    private static final String PAGE_REPLY = "{\"response_status\":\"00\",\"last_response\":\"Paid\",\"response\":{\"get_section\":{\"this_page_inputs\":{\"1\":{"
            + "\"section_var\":[\"Confirm\",\"check\"],\"1\":{\"page_var\":[\"Confirm\",\"check\"],\"Confirm\":{\"1\":{\"Confirm\":{"
            + "\"input_var\":[\"\",\"FORM\",\"\",\"\",\"\",\"\",\"\",\"\",\"check\",false,\"\",\"WALLET TOPUP\"],"
            + "\"1\":[\"\",\"HIDDEN\",\"\",\"\",\"amount\",\"100\",\"\",\"\",\"\",false,\"\",\"\"],"
            + "\"2\":[\"Code\",\"NUMBER INPUT\",\"4\",\"4\",\"code\",\"\",\"lock\",\"\",\"\",true,\"\",\"\"],"
            + "\"3\":[\"Confirm\",\"SUBMIT\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",false,\"\",\"\"]}}}}}}}}}";

    @Test
    public void aWindowEventFormOpensItsWebPageAndThePagesReplyBecomesTheCard() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Home");
        LoginTemplate.viewPager.setCurrentItem(1);  // the Wallet tab, with its top-up card
        Await.until(() -> card(home, 0) != null && find(card(home, 0), "Pay on the web") != null);
        tap(card(home, 0), "Pay on the web");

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
