package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.ui.Element;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;
import okhttp3.HttpUrl;

/**
 * Elements on a screen of the app, fed by the backend replacement on https://localhost (the
 * tests are skipped when it does not answer). Each test gets a new app, so a new token and its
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
}
