package ke.co.interintel.adaptiveui.elements.inputsubmit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.utils.Utils;

/**
 * A text input with its own submit button (INPUT SUBMIT): labelled from position 0, its value is
 * accepted when it is at least the element's min long, and a tap on the button submits the card.
 */
public class InputSubmit extends TextInput {

    private View button;

    public InputSubmit(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.input_submit, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        button = findViewById(R.id.button);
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
     * Clicks on the button go to the form, which reads the card's elements from the button's
     * great-grandparent: input_submit's root must hold the button directly.
     */
    public void setForm(Form form) {
        button.setOnClickListener(form);
    }

    public static InputSubmit newInstance(BaseActivity activity) {
        return (InputSubmit) LayoutInflater.from(activity).inflate(R.layout.element_input_submit, null);
    }
}
