package ke.co.interintel.adaptiveui.interfaces;

import android.util.Pair;

import java.util.Hashtable;

/**
 * A form element that gives a value to a submit: getValue answers whether the value is valid and
 * the params it adds under the element's name.
 */
public interface ValueFormElement {
    Pair<Boolean, Hashtable<String, String>> getValue();

    String getName();

    void setName(String name);

    void setValue(String value);
}
