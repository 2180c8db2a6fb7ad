/*
 * Abstract base for form widgets: a LinearLayout that keeps the data each element shares, namely
 * its name, required flag, min and max limits, card and element indices, owning Activity and raw
 * element JSON. min and max are read from XML attributes when the view is inflated with
 * attributes. setElementProperties can later fill them and the rest from the JSON by fixed
 * position: 4 holds a key=value text whose key becomes the name, 5 the value, 3 max, 2 min and 9
 * required.
 */
package ke.co.interintel.adaptiveui.elements;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Element;

import org.json.JSONArray;

public abstract class FormElement extends LinearLayout {
    public String name;
    public Boolean required;
    private String TAG = FormElement.class.getSimpleName();
    private int indexCard;
    private int indexElement;
    private String max;
    private String min;
    private Activity activity;

    private JSONArray elementJson;

    public FormElement(Context context) {
        // Built from code, max and min stay null until set.
        super(context);
    }

    public FormElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        // min and max come from the FormElement styled attributes; recycling in finally returns
        // the TypedArray even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FormElement, 0, 0);

        try {
            max = a.getString(R.styleable.FormElement_max);
            min = a.getString(R.styleable.FormElement_min);
        } finally {
            a.recycle();
        }
    }

    public FormElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FormElement, 0, 0);

        try {
            max = a.getString(R.styleable.FormElement_max);
            min = a.getString(R.styleable.FormElement_min);
        } finally {
            a.recycle();
        }

    }

    public void setElementJson(JSONArray elementJson) {
        this.elementJson = elementJson;
    }

    public JSONArray getElementJson() {
        return elementJson;
    }

    public void setIndexCard(int indexCard) {
        this.indexCard = indexCard;
    }

    public void setIndexElement(int indexElement) {
        this.indexElement = indexElement;
    }

    public int getIndexCard() {
        return indexCard;
    }

    public int getIndexElement() {
        return indexElement;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    /**
     * Steps run in order, and any failure is logged and ends them. For example, if position 9 is
     * not a boolean, the JSON, name, value, max and min are already set but required keeps its old
     * value. Only ValueFormElement subclasses get a name and value, and a position 4 text with no
     * "=" becomes the whole name.
     */
    public void setElementProperties(Element e) {
        try {
            setElementJson(e.getElementJson());
            String[] stringKeyValue = elementJson.getString(4).split("=");
            if (this instanceof ValueFormElement) {
                ((ValueFormElement) this).setName(stringKeyValue[0]);
                ((ValueFormElement) this).setValue(elementJson.getString(5));
            }

            setMax(elementJson.getString(3));
            setMin(elementJson.getString(2));
            setRequired(elementJson.getBoolean(9));
        } catch (Exception error) {
            Log.d(TAG, "Error", error);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
