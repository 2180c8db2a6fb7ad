/*
 * A form element that wraps a RadioGroup and reports the checked option as form values. The group
 * is found in onFinishInflate, so getValue works only after inflation. With nothing checked it
 * reports invalid; otherwise it returns the checked button's label both as its own key and under
 * the element's name.
 */
package ke.co.interintel.adaptiveui.elements.radiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

public class ElementRadioGroup extends FormElement implements ValueFormElement {
    private RadioGroup radioGroup;

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public static ElementRadioGroup newInstance(Context context) {
        return (ElementRadioGroup) LayoutInflater.from(context).inflate(R.layout.element_radio_group, null);
    }

    public ElementRadioGroup(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.radio_group, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
    }

    /**
     * Example: name "size" with "Large" checked gives true and {"Large": "on", "size": "Large"}.
     * With no selection, getCheckedRadioButtonId returns -1, which gives false and an empty map.
     * Hashtable rejects null keys, so a null name throws NullPointerException.
     */
    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> map = new Hashtable<>();
        int checkedId = this.radioGroup.getCheckedRadioButtonId();
        if (checkedId < 0) {
            return new Pair<>(false, map);
        }

        // The checked id is looked up inside the group, so the text comes from the button that is
        // actually checked.
        RadioButton radioButton = (RadioButton) this.radioGroup.findViewById(checkedId);
        String checkedLabel = radioButton.getText().toString();
        map.put(checkedLabel, "on");
        map.put(getName(), checkedLabel);
        return new Pair<>(true, map);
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

    }
}
