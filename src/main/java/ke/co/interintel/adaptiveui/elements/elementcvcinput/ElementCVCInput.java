/*
 * A form field for a card verification code. Every constructor inflates the layout and binds the
 * edit text and input layout at once, so the hint setters work right after construction. getValue
 * checks only that the text is at least the minimum length from getMin. It returns a pass flag
 * plus a map, keyed by the field name, that holds the text or the error message. setValue does
 * nothing, so the field cannot be filled through the value interface.
 */
package ke.co.interintel.adaptiveui.elements.elementcvcinput;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.utils.Utils;

public class ElementCVCInput extends FormElement implements ValueFormElement {


    private EditText editText;

    public ElementCVCInput(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementCVCInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ElementCVCInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private TextInputLayout textInputLayout;

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cvc_input, this);
        editText = (EditText)findViewById(R.id.cvc_edit);
        textInputLayout=(TextInputLayout) findViewById(R.id.input_layoutText);

        editText.addTextChangedListener(new TextWatcher() {
            private boolean lock;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {

        Hashtable<String, String> result =new Hashtable<>();

        editText.setError(null);
        String cvcString=editText.getText().toString();
        // If getMin is not an integer, min stays 0, so any text, even an empty one, passes. The
        // text is not trimmed, so spaces count toward the length.
        int min=0;
        try {
            min = Integer.parseInt(this.getMin());
            textInputLayout.setErrorEnabled(false);
        }
        catch (NumberFormatException e)
        {

        }

        // With min 3, "12" fails with a message formatted with 3, and "123" passes.
        if (cvcString.length()<min)
        {
            String error=String.format(Utils.getStringResource(R.string.min_error),min);
            textInputLayout.setError(error);
            editText.setError(error);
            result.put(getName(),error);
            return Pair.create(false,result);
        }
        result.put(getName(),cvcString);

        return Pair.create(true,result);


    }


    @Override
    public void setValue(String value) {

    }
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name=name;

    }


    public static ElementCVCInput newInstance(Context context) {
        return (ElementCVCInput) LayoutInflater.from(context).inflate(R.layout.element_cvc_input,null);
    }

    /**
     * This sets the hint inside the edit text, while setInputHint sets the floating label on the
     * surrounding layout.
     */
    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputHint(String hint) {

        textInputLayout.setHint(hint);
    }
}
