package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Element;

/**
 * Element arrays as the backend sends them, and a card on a host screen to hold the elements.
 */
final class Cards {

    private Cards() {
    }

    static HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * An element array of 12 positions starting with the given ones ([0] label, [1] type, [2] min,
     * [3] max, [4] name, [5] value, [6] icon, [7], [8] default, [9] required, [10], [11] service);
     * the others are blank and [9] is false.
     */
    static JSONArray array(Object... leading) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < 12; i++) {
            array.put(i < leading.length ? leading[i] : i == 9 ? (Object) false : "");
        }
        return array;
    }

    static Element element(Object... leading) throws JSONException {
        return new Element(array(leading));
    }

    /** Puts the views in one card on the host's screen and lays it out. */
    static LinearLayout card(HostActivity activity, View... views) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            card.addView(view);
        }
        activity.setContentView(card);
        idle();
        return card;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View element, int editTextId, String text) {
        ((EditText) element.findViewById(editTextId)).setText(text);
    }

    /** The params a valid element gives to a submit. */
    static Hashtable<String, String> accepted(ValueFormElement element) {
        Pair<Boolean, Hashtable<String, String>> value = element.getValue();
        assertTrue(String.valueOf(value.second), value.first);
        return value.second;
    }

    /** What a refused element puts under its name (its error, where it has one). */
    static String refused(ValueFormElement element) {
        Pair<Boolean, Hashtable<String, String>> value = element.getValue();
        assertFalse(String.valueOf(value.second), value.first);
        return value.second.get(element.getName());
    }
}
