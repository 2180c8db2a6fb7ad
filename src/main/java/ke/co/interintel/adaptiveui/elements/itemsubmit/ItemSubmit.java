/*
 * Form element that wraps a text input. It checks the entered text against a minimum length and
 * returns it keyed by the element's name. The constructor inflates item_submit into this view.
 * onFinishInflate then finds the TextInputLayout and sets its font. getEditText, setHint and
 * getValue depend on that lookup, so they must run after onFinishInflate. setValue reads a
 * pipe-separated string and writes its second part into the field.
 */
package ke.co.interintel.adaptiveui.elements.itemsubmit;

import android.content.Context;
import android.graphics.Typeface;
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

public class ItemSubmit extends FormElement implements ValueFormElement{

    TextInputLayout textInputLayout;

    public ItemSubmit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root adds the inflated views as children of this element.
        inflater.inflate(R.layout.item_submit, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        textInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Product-Sans-Regular.ttf");
        textInputLayout.setTypeface(font);
    }

    public EditText getEditText(){
        return textInputLayout.getEditText();
    }

    @Override
    public Pair<Boolean, Hashtable<String,String>> getValue() {
        Hashtable<String,String> results = new Hashtable<>();
        EditText editText = getEditText();
        // Clears any error from an earlier check before validating again.
        editText.setError(null);
        String value = editText.getText().toString();
        int minChars = 0;
        // A min that is not a whole number, including null, raises NumberFormatException and
        // leaves minChars at 0, so any text passes.
        try {
            minChars = Integer.parseInt(this.getMin());
        } catch (NumberFormatException e) { }

        // With min "3" and text "ab", 2 is less than 3, so the field shows the formatted error and
        // the result is false.
        if(value.length() < minChars){
            String errorMessage = String.format(Utils
                    .getStringResource(R.string.min_error),
                    minChars);
            editText.setError(errorMessage);
            // On failure the map holds the error message under the name, not the entered text.
            results.put(this.getName(),errorMessage);
            return Pair.create(false, results);
        }

        results.put(this.getName(), value);
        return Pair.create(true, results);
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

        // For "item|2" the field is set to "2", and for "item|0" it is left unchanged. A value
        // with no pipe throws ArrayIndexOutOfBoundsException, and a second part that is not a
        // number throws NumberFormatException.
        String[] cartValue = value.split("\\|");
        int qtySelected = Integer.valueOf(cartValue[1]);
        if(qtySelected > 0){
            EditText editText = getEditText();
            editText.setText(cartValue[1]);
        }
    }

    /**
     * The root of element_item_submit must be an ItemSubmit, or the cast fails. It is inflated
     * with no parent.
     */
    public static ItemSubmit newInstance(Context context) {

        return (ItemSubmit) LayoutInflater
                    .from(context)
                    .inflate(R.layout.element_item_submit, null);
    }

    public void setHint(String hint) {
        textInputLayout.setHint(hint);
    }
}
