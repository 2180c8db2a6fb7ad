package ke.co.interintel.adaptiveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.dialogs.CartDialogActivity;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.ShopProductsMenu;
import ke.co.interintel.mipay.IntroSlideActivity;
import ke.co.interintel.mipay.SplashActivity;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.ResponseParser;

/**
 * The home screen as the app opens it: start-up, pages, tabs and cards, forms and their replies,
 * and service tiles.
 */
public class HomeScreenTest extends AppDriver {

    @Test
    public void firstLaunchFetchesHomeCachesItShowsTheIntroThenOneButtonPerPage() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity intro = next(splash);

        assertEquals(IntroSlideActivity.class, intro.getClass());
        assertEquals("HOME", paths.get(0));
        assertFalse(posts.get(0).has("session_id"));
        JSONObject cached = new JSONObject(AppDatastore.getAppData("1").getAppData());
        assertEquals("00", cached.getString("response_status"));

        intro.findViewById(R.id.btn_skip).performClick();
        LoginTemplate home = next(intro);
        // It asks for the camera, storage and SMS permissions (request 25); the system grants them.
        assertEquals(25, shadowOf(home).getLastRequestedPermission().requestCode);
        assertTrue(List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECEIVE_SMS));
        RecyclerView buttons = home.findViewById(R.id.rv);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            shown.add(((TextView) buttons.getChildAt(i).findViewById(R.id.button_login)).getText().toString());
        }
        List<String> pages = new ArrayList<>();
        for (Page page : new ResponseParser(cached).getPages()) {
            pages.add(page.getTitle());
        }
        assertEquals(pages, shown);
        assertEquals(List.of("Home", "Account", "Shop"), shown);

        // The intro is shown once: the next start goes straight to the home screen, which no
        // longer asks for the permissions.
        Activity again = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(LoginTemplate.class, again.getClass());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void aPageShowsItsTabsAndEachTabItsCards() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Account");

        assertEquals(View.GONE, home.findViewById(R.id.layout_rv).getVisibility());
        assertEquals("Account", ((TextView) home.findViewById(R.id.title)).getText().toString());
        PagerTabStrip tabs = (PagerTabStrip) LoginTemplate.viewPager.getChildAt(0);
        assertNotNull(find(tabs, "Sign In"));
        assertNotNull(find(tabs, "Register"));
        assertEquals(1, cardCount(home));
        assertNotNull(find(card(home, 0), "Sign in"));

        LoginTemplate.viewPager.setCurrentItem(1);  // a swipe to the next tab
        Await.until(() -> card(home, 2) != null && find(card(home, 0), "Register") != null);
        assertEquals(3, cardCount(home));
        assertNotNull(find(card(home, 1), "Send code"));
        assertNotNull(find(card(home, 2), "Verify"));

        // Back returns to the page buttons.
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_rv).getVisibility());
    }

    @Test
    public void aCardsFormPostsItsValuesShowsTheReplysMessageAndItsNextCard() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Account");
        LoginTemplate.viewPager.setCurrentItem(1);
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Send code") != null);

        type(card(home, 1), "Phone Number", "254711222333");
        tap(card(home, 1), "Send code");

        JSONObject sent = posted("REQUEST CODE");
        assertEquals("254711222333", sent.getString("msisdn"));
        assertTrue(popup().startsWith("Success: A code was sent to 254711222333."));
        // The reply's section (a card asking for the code) takes the card's place.
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Verify") != null
                && find(card(home, 1), "Send code") == null);
    }

    @Test
    public void theBackButtonShowsWithACardsReplyAndTakesItBack() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Account");
        LoginTemplate.viewPager.setCurrentItem(1);
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Send code") != null);
        View back = home.findViewById(R.id.fab);
        assertEquals(View.GONE, back.getVisibility());

        type(card(home, 1), "Phone Number", "254711222333");
        tap(card(home, 1), "Send code");
        popup();
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Verify") != null);
        Await.until(() -> back.getVisibility() == View.VISIBLE);

        back.performClick();
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Send code") != null
                && find(card(home, 1), "Verify") == null);
    }

    @Test
    public void aTooShortValueIsRefusedWithoutAPost() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Account");
        LoginTemplate.viewPager.setCurrentItem(1);
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Send code") != null);

        type(card(home, 1), "Phone Number", "2547");
        tap(card(home, 1), "Send code");

        assertEquals("Enter at least 10 characters", field(card(home, 1), "Phone Number").getError().toString());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paths.contains("REQUEST CODE"));
    }

    @Test
    public void anErrorStatusShowsItsMessage() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Home");
        tap(card(home, 1), "Check Balance");
        posted("BALANCE");
        assertEquals("Error: Please sign in first", popup());

        home.onBackPressed();
        signIn(home, "not-the-password");
        assertEquals("Error: Wrong username or password", popup());
        assertNull(AppDatastore.getSessionData("localhost"));
    }

    @Test
    public void aServiceTileOpensItsServicesScreen() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Home");
        // Every card of the page was built and made ready (the tiles' card ends with a HYPERLINK TOP).
        assertEquals(4, cardCount(home));
        assertTrue(ShadowLog.getLogsForTag("PostListAdapter").isEmpty());
        tap(card(home, 1), "Shop");

        FrameActivity frame = next(home);
        assertEquals("SHOP MENU", frame.getService());
        posted("SHOP MENU");
        // The reply's section: the Shop page's first tab, four cards, the first the departments menu.
        RecyclerView list = frame.findViewById(R.id.post_list);
        Await.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(((ViewGroup) list.getChildAt(0).findViewById(R.id.cv_linear_layout)).getChildAt(0) instanceof ShopProductsMenu);

        // Its close button ends it.
        frame.findViewById(R.id.image_close).performClick();
        assertTrue(frame.isFinishing());
    }

    @Test
    public void theShopFrameShowsItsBottomFormAsABarBelowTheList() throws Exception {
        FrameActivity frame = frameFromHome("Shop");
        RecyclerView list = frame.findViewById(R.id.post_list);

        // The Browse tab's BOTTOM FORM: Search and Cart side by side in a bar below the list.
        ViewGroup form = frame.findViewById(R.id.card_view_ll);
        View search = form.getChildAt(0), cart = form.getChildAt(1);
        assertTrue(form.isShown() && search.getWidth() > 0 && cart.getWidth() > 0);
        assertTrue(search.getTop() == cart.getTop() && search.getRight() <= cart.getLeft());
        int[] listAt = new int[2], formAt = new int[2];
        list.getLocationInWindow(listAt);
        form.getLocationInWindow(formAt);
        assertTrue(listAt[1] + list.getHeight() <= formAt[1]);

        // Search lists the catalogue that the first card's STATIC PRODUCTS LIST saves.
        Await.until(() -> AppDatastore.getProductsData() != null);
        search.findViewById(R.id.layout_btn).performClick();
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(6, found.getAdapter().getItemCount());

        // Cart opens the cart screen once the VIEW CART reply is in (until then a tap says to wait).
        Await.until(() -> {
            tap(cart, "Cart");
            return shadowOf(frame).peekNextStartedActivity() != null;
        });
        assertTrue(next(frame) instanceof CartDialogActivity);
    }

    @Test
    public void aFilePickedInAFrameIsUploadedByItsField() throws Exception {
        FrameActivity frame = frameFromHome("Profile");
        RecyclerView list = frame.findViewById(R.id.post_list);

        tap(list, "Choose ID document\nSupported File Types .pdf, .jpg, .png, ");
        IntentForResult picker = shadowOf(frame).getNextStartedActivityForResult();
        File picked = File.createTempFile("id-document", ".pdf");
        Files.write(picked.toPath(), "%PDF-1.4 id".getBytes(StandardCharsets.UTF_8));
        shadowOf(frame).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Await.until(() -> find(list, "File successfully uploaded. Please Proceed!") != null);
    }

    /** Taps a tile of the Home page's Services card and waits until its frame shows its list. */
    private FrameActivity frameFromHome(String tile) throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Home");
        tap(card(home, 1), tile);
        FrameActivity frame = next(home);
        RecyclerView list = frame.findViewById(R.id.post_list);
        Await.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return frame;
    }
}
