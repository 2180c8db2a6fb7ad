package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.ui.Element;
import okhttp3.HttpUrl;

/**
 * What the shop and POS tests share: a host screen on the local backend, elements built the way
 * InterfaceCreator builds them, and a bounded wait for replies.
 */
final class ShopTesting {

    private ShopTesting() {
    }

    static HostActivity host() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.setHttpUrl(HttpUrl.parse("https://localhost/"));
        return activity;
    }

    /** An element array as the server sends it: [label, type, min, max, name, source, …, service]. */
    static Element element(String type, String name, String source, String service) throws Exception {
        return new Element(new JSONArray().put(type).put(type).put("").put("").put(name).put(source)
                .put("").put("").put("").put(false).put("").put(service));
    }

    /** Shows the element as the screen's content and gives it its array, which starts its fetch. */
    static <T extends FormElement> T show(HostActivity activity, T view, Element element) {
        activity.setContentView(view);
        view.setElementProperties(element);
        return view;
    }

    /** Runs the main looper until the condition holds; fails on an error message or after 20 s. */
    static void await(HostActivity activity, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            layout(activity.getWindow().getDecorView());
            if (condition.getAsBoolean()) {
                return;
            }
            if (!activity.messages.isEmpty() || System.currentTimeMillis() > end) {
                fail("no reply: " + activity.messages);
            }
            Thread.sleep(20);
        }
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Every text shown under view, in tree order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The views with this id under root, in tree order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(all(group.getChildAt(i), id));
            }
        }
        return out;
    }
}
