/*
 * A form element wrapping a Switch whose submitted value is the text "on" or "off" under the
 * element's name. It is built in one of two ways. Either a constructor inflates toggle_input into
 * the view itself, or newInstance inflates element_toggle, whose root must be an ElementToggle,
 * and attaches the activity. The switch reference is looked up only in onFinishInflate, so
 * getValue and setElementJson need the XML-inflated path. The element JSON's first entry becomes
 * the switch's label.
 */
package ke.co.interintel.adaptiveui.elements.toggleinput;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.Switch;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

import org.json.JSONArray;
import org.json.JSONException;

public class ElementToggle extends FormElement implements ValueFormElement {

    private static final String TAG = ElementToggle.class.getSimpleName();

    private String value;
    private Switch aSwitch;

    public ElementToggle(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public static ElementToggle newInstance(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The cast holds only if element_toggle's root tag is this class; that inflation runs the
        // AttributeSet constructor and then onFinishInflate.
        ElementToggle toggle = (ElementToggle) inflater.inflate(R.layout.element_toggle, null);
        toggle.setActivity(activity);
        return toggle;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only after XML inflation, so an instance built with the
        // Context-only constructor keeps aSwitch null.
        aSwitch = (Switch) findViewById(R.id.mySwitch);
    }

    private void initializeViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toggle_input, this);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> table = new Hashtable<>();
        String state = (aSwitch.isChecked()) ? "on" : "off";
        table.put(getName(), state);
        return Pair.create(true, table);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        // The array is first handed to the superclass, then entry 0 is read back through
        // getElementJson. If that entry is missing, the JSONException is only printed and the
        // switch text keeps its current value.
        super.setElementJson(elementJson);
        try {
            aSwitch.setText(getElementJson().getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
