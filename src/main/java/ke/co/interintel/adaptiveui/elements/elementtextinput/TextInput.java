/*
 * A single-line text form element backed by an EditText inside a TextInputLayout. The constructor
 * inflates text_input into this view, and onFinishInflate then looks both views up. getValue
 * checks the text length against getMin() and reports either the text or an error under getName().
 * setInputHint records the hint so that setValue can restore it.
 */
package ke.co.interintel.adaptiveui.elements.elementtextinput;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.utils.Utils;

public class TextInput extends FormElement implements ValueFormElement {


    private EditText editText;
    private TextInputLayout textInputLayout;
    /**
     * Last hint given to setInputHint; setValue reapplies it when a non-empty value is set.
     */
    private String hint;


    public TextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_input, this);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.editText = (EditText) findViewById(R.id.editText);
        this.textInputLayout = (TextInputLayout) findViewById(R.id.input_layoutText);


    }


    /**
     * Same length rule as the code input: a null or non-numeric min counts as 0.
     * setErrorEnabled(false) runs only when min parses. Example: min "3" and text "ab" put the
     * error on both the layout and the field and return false with the message under getName().
     */
    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> details = new Hashtable<>();

        editText.setError(null);

        String val = editText.getText().toString();

        int minLength = 0;
        try {
            minLength = Integer.parseInt(getMin());
            textInputLayout.setErrorEnabled(false);
        } catch (NumberFormatException ex) {

        }


        if (val.length() < minLength) {
            String minError = String.format(Utils.getStringResource(R.string.min_error), minLength);
            textInputLayout.setError(minError);
            editText.setError(minError);
            details.put(getName(), minError);

            return Pair.create(false, details);
        }


        details.put(getName(), val);
        return Pair.create(true, details);
    }

    @Override
    public String getName() {
        return name;
    }


    @Override
    public void setName(String n) {
        this.name = n;
    }

    /**
     * Any value other than the literal "null" is shown, but only a non-empty one also restores the
     * saved hint, so setting "" clears the text without touching the hint. value must not be null.
     */
    @Override
    public void setValue(String value) {
        if (!(value.equals("null"))) {
            editText.setText(value);
        }

        if (!(value.equals("null")) && !(value.isEmpty())) {
            editText.setText(value);
            textInputLayout.setHint(hint);
        }

    }

    /**
     * The root of element_text_input must be a TextInput for the cast to succeed.
     */
    public static TextInput newInstance(Context context) {
        return (TextInput) LayoutInflater.from(context).inflate(
                R.layout.element_text_input, null);
    }

    public void setHint(String labelname) {
    }

    public void setInputHint(String labelname) {
        this.textInputLayout.setHint(labelname);
        this.hint = labelname;
    }


    /**
     * Turns on the visibility toggle with its own drawable; the input type is not changed here.
     */
    public void setAsPassword() {
        this.textInputLayout.setPasswordVisibilityToggleEnabled(true);
        this.textInputLayout.setPasswordVisibilityToggleDrawable(R.drawable.password_visibility);
    }


}
