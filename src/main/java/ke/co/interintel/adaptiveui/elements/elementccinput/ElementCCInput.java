package ke.co.interintel.adaptiveui.elements.elementccinput;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;

/**
 * Card-number field (CC INPUT): a numeric text input whose value is accepted when it is at least
 * the element's min long.
 */
public class ElementCCInput extends TextInput {

    public ElementCCInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * The root of element_cc_input must be an ElementCCInput or the cast fails.
     */
    public static ElementCCInput newInstance(Context context) {
        return (ElementCCInput) LayoutInflater.from(context).inflate(R.layout.element_cc_input, null);
    }
}
