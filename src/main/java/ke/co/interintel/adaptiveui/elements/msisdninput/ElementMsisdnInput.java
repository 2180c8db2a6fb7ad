package ke.co.interintel.adaptiveui.elements.msisdninput;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import org.json.JSONArray;
import org.json.JSONException;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.utils.Utils;

/**
 * Phone-number field (MSISDN INPUT): a phone-keyboard text input labelled from position 0, whose
 * value is accepted when it is at least the element's min long.
 */
public class ElementMsisdnInput extends TextInput {

    public ElementMsisdnInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);
        try {
            setInputHint(Utils.toTitleCase(elementJson.getString(0)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The root of element_msisdn_input must be an ElementMsisdnInput or the cast fails.
     */
    public static ElementMsisdnInput newInstance(Activity activity) {
        return (ElementMsisdnInput) LayoutInflater.from(activity).inflate(R.layout.element_msisdn_input, null);
    }
}
