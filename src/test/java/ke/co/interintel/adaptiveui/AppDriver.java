package ke.co.interintel.adaptiveui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ke.co.interintel.mipay.SplashActivity;
import ke.co.interintel.adaptiveui.adapter.LoginSlidePagerAdapter;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.fragments.LoginFragment;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;
import okio.Buffer;

/**
 * Drives the app as a user does, against the backend replacement (bash stubs/up): launches it
 * from the splash, starts each screen the app asks for (the system's part), taps what a user taps
 * and keeps every service the app posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public abstract class AppDriver {
    /** Paths and bodies of the posts, in order. */
    protected final List<String> paths = new ArrayList<>();
    protected final List<JSONObject> posts = new ArrayList<>();
    private Dialog seenPopup;

    @Before
    public void recordPosts() {
        CONTROLLERS.clear();
        // The phone's id, which the FINGERPRINT ELEMENT sends.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a7d2c3b4a69");
        AdaptiveUIApplication app = AdaptiveUIApplication.getInstance();
        app.client = app.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().body() != null && chain.request().url().encodedPath().startsWith("/api/")) {
                Buffer body = new Buffer();
                chain.request().body().writeTo(body);
                try {
                    JSONObject json = new JSONObject(body.readUtf8());
                    synchronized (posts) {
                        posts.add(json);
                        paths.add(chain.request().url().pathSegments().get(1));
                    }
                } catch (org.json.JSONException e) {
                    // Not a service call (an upload): not kept.
                }
            }
            return chain.proceed(chain.request());
        }).build();
    }

    /** The last post of a service, once it has gone out. */
    protected JSONObject posted(String service) {
        Await.until(() -> indexOf(service) >= 0);
        synchronized (posts) {
            return posts.get(indexOf(service));
        }
    }

    private int indexOf(String service) {
        synchronized (posts) {
            return paths.lastIndexOf(service);
        }
    }

    /** Starts the screen that from asked for, as the system does, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen that intent names, as the system does, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, Platform.delivered(intent)).setup();
        Platform.answerPermissions(controller.get());
        CONTROLLERS.put(controller.get(), controller);
        return (T) controller.get();
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** Starts the screen that from asked a result of, as the system does: from pauses. */
    protected static IntentForResult openForResult(Activity from) {
        IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        CONTROLLERS.get(from).pause();
        return asked;
    }

    /** Hands the finished screen's result back to from, which resumes. */
    protected static void returnResult(Activity from, IntentForResult asked, Activity finished) {
        shadowOf(from).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        CONTROLLERS.get(from).resume();
    }

    /** First launch: splash, intro (skipped), home screen. */
    protected LoginTemplate launch() throws Exception {
        Activity intro = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        intro.findViewById(R.id.btn_skip).performClick();
        return next(intro);
    }

    /** Taps the page button titled title on the home screen and waits for its first tab's cards. */
    protected static void openPage(LoginTemplate home, String title) {
        RecyclerView buttons = home.findViewById(R.id.rv);
        Await.until(() -> find(buttons, title) != null);
        Object shown = LoginTemplate.viewPager.getAdapter();
        tapRow(buttons, find(buttons, title));
        Await.until(() -> LoginTemplate.viewPager.getAdapter() != shown && card(home, 0) != null);
    }

    /** Taps the row of list that holds view, as a finger does. */
    protected static void tapRow(RecyclerView list, View view) {
        View row = list.findContainingItemView(view);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Card i of the tab the home screen shows, or null while it is not laid out. */
    protected static ReadyLinearLayout card(LoginTemplate home, int i) {
        LoginFragment tab = (LoginFragment) ((LoginSlidePagerAdapter) LoginTemplate.viewPager.getAdapter()).getCurrentFragment();
        if (tab == null || tab.getView() == null) {
            return null;
        }
        RecyclerView list = tab.getView().findViewById(R.id.post_list);
        View row = list.getLayoutManager().findViewByPosition(i);
        return row != null ? (ReadyLinearLayout) ((ViewGroup) row).getChildAt(0) : null;
    }

    /** Number of cards the home screen's tab shows. */
    protected static int cardCount(LoginTemplate home) {
        LoginFragment tab = (LoginFragment) ((LoginSlidePagerAdapter) LoginTemplate.viewPager.getAdapter()).getCurrentFragment();
        return ((RecyclerView) tab.getView().findViewById(R.id.post_list)).getChildCount();
    }

    /** The view under root showing text (a button, label or title), or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button (or tile) showing text under root. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view != root) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Types text into the field labelled hint under root. */
    protected static void type(View root, String hint, String text) {
        EditText field = field(root, hint);
        assertNotNull("no field " + hint, field);
        field.setText(text);
    }

    /** The field labelled hint under root, or null. */
    protected static EditText field(View root, String hint) {
        if (root instanceof TextInputLayout && hint.contentEquals(((TextInputLayout) root).getHint())) {
            return ((TextInputLayout) root).getEditText();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = field(group.getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the next popup and returns its title and message ("Error: ..."), closing it. */
    protected String popup() {
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog() != seenPopup);
        SweetAlertDialog popup = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        seenPopup = popup;
        popup.dismiss();
        return popup.getTitleText() + ": " + popup.getContentText();
    }

    /** Signs in as demo on the home screen's Account page and waits for the signed-in pages. */
    protected void signIn(LoginTemplate home, String password) {
        openPage(home, "Account");
        type(card(home, 0), "Username", "demo");
        type(card(home, 0), "Password", password);
        tap(card(home, 0), "Sign in");
    }

    /** Signs in as demo and waits until the signed-in interface is shown. */
    protected void signedIn(LoginTemplate home) {
        signIn(home, "demo1234");
        Await.until(() -> AppDatastore.getSessionData("localhost") != null && signOutShown(home));
    }

    /** Puts a product in the server cart (the signed-in user's, if any) and waits for the reply. */
    public static void addToCart(BaseActivity screen, String productId, String quantity) {
        AtomicBoolean added = new AtomicBoolean();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("product_id", productId);
        params.put("quantity", quantity);
        AdaptiveUIApplication.fetchApiData(new ApiDataView() {
            @Override
            public void populateData(JSONObject json) {
                added.set(true);
            }

            @Override
            public void populateMoreData(JSONObject json) {
            }
        }, "ADD TO CART", params, "cart", screen);
        Await.until(added::get);
    }

    protected static Toolbar appBar(Activity screen) {
        return screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
    }

    protected static boolean signOutShown(Activity screen) {
        return appBar(screen).getMenu().findItem(R.id.action_sign_out) != null;
    }
}
