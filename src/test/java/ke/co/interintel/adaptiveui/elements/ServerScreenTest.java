package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.InterfaceCreator;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.Element;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;
import okhttp3.HttpUrl;

/**
 * Elements on a screen of the app, fed by the backend replacement on https://localhost (which
 * must be up: bash stubs/up). Each test gets a new app, so a new token and its
 * own cart and orders there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public abstract class ServerScreenTest {
    private static final String HOST = "https://localhost";
    protected RecordingActivity activity;

    @Before
    public void openScreen() {
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class);
        controller.get().setHttpUrl(HttpUrl.parse(HOST));
        activity = controller.setup().get();
    }

    /**
     * An element array as the server sends it: 12 entries, [9] a boolean.
     */
    protected static Element element(Object... cells) throws Exception {
        JSONArray json = new JSONArray();
        for (int i = 0; i < 12; i++) {
            json.put(i < cells.length ? cells[i] : (i == 9 ? false : ""));
        }
        return new Element(json);
    }

    /**
     * A card (feed) as the server sends it, posting to service, with the given elements.
     */
    protected static Feed feed(String title, String service, Element... elements) throws Exception {
        JSONObject body = new JSONObject();
        Element inputVar = element("", "FORM", "", "", "", "", "", "", "", false, "", service);
        body.put("input_var", inputVar.getElementJson());
        for (int i = 0; i < elements.length; i++) {
            body.put(String.valueOf(i + 1), elements[i].getElementJson());
        }
        return new Feed(null, new JSONObject().put(title, body), 0);
    }

    /**
     * Shows the views as the rows of one card on the screen and readies them, as the card list
     * does once a card is bound.
     */
    protected ReadyLinearLayout showCard(Feed feed, View... views) {
        ReadyLinearLayout card = new ReadyLinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            card.addView(view);
        }
        activity.setContentView(card);
        card.ready(activity, feed, new Hashtable<String, String>());
        return card;
    }

    /**
     * Shows the card as the card list does: InterfaceCreator makes its views, which then get
     * readied.
     */
    protected ReadyLinearLayout showAppCard(Feed feed) {
        Form form = new Form(feed, activity, new Hashtable<String, String>());
        return showCard(feed, InterfaceCreator.parseForm(feed, activity, form, 0).toArray(new View[0]));
    }

    protected void serviceCall(String service, String... keysAndValues) {
        Hashtable<String, String> params = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        int before = activity.serviceReplies.size();
        AdaptiveUIApplication.getInstance().serviceCall(activity, service, params);
        waitFor(service + " reply", () -> activity.serviceReplies.size() > before);
    }

    /**
     * Runs the main looper, 20 ms at a time, until the condition holds; fails after 20 s.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);

    }

    /**
     * The texts of the shown TextViews under view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * A finger's tap on the row showing text.
     */
    protected static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Chooses the payment method in the PAYMENT OPTIONS under screen, then taps the last submit
     * button there.
     */
    protected static void payAndSubmit(View screen, String method) {
        ShopTesting.all(screen, R.id.rl_payment).get(0).performClick();
        RecyclerView methods = ShadowDialog.getLatestDialog().findViewById(R.id.my_recycler_view);
        waitFor("the payment methods", () -> texts(methods).contains(method));
        tap(methods, method);
        List<View> submits = ShopTesting.all(screen, R.id.button);
        submits.get(submits.size() - 1).performClick();
    }

    /** The text of the popup in front, if it is a shown SweetAlert. */
    protected static String latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing()
                ? ((SweetAlertDialog) dialog).getContentText() : null;
    }

    /** Taps OK on the popup in front. */
    protected static void confirmAlert() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
