package ke.co.interintel.adaptiveui.elements.elementccexpiration;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;

/**
 * Card-expiry field (CC EXPIRATION): a date-keyboard text input whose value is accepted when it is
 * at least the element's min long.
 */
public class ElementCCExpiration extends TextInput {

    public ElementCCExpiration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getEditText().setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
    }

    /**
     * The root of element_cc_expiration must be an ElementCCExpiration or the cast fails.
     */
    public static ElementCCExpiration newInstance(Context context) {
        return (ElementCCExpiration) LayoutInflater.from(context).inflate(R.layout.element_cc_expiration, null);
    }
}
