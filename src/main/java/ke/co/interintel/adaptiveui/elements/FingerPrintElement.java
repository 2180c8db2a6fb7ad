/*
 * A form element with no child views that holds one string and reports it under its name. setValue
 * stores the string, and getValue returns true paired with a one-entry table from name to value.
 */
package ke.co.interintel.adaptiveui.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

public class FingerPrintElement extends FormElement implements ValueFormElement {
    private String value;

    public FingerPrintElement(Context context) {
        super(context);
        initializeViews(context);
    }

    public FingerPrintElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public FingerPrintElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initializeViews(Context context) {

    }

    /**
     * Hashtable rejects null keys and values, so this throws NullPointerException until both
     * setName and setValue have been called.
     */
    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> h = new Hashtable<>();
        h.put(getName(), value);
        return new Pair<>(true, h);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
