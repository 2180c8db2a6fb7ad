package ke.co.interintel.adaptiveui.elements.elementcheckbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Switch;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.toggleinput.ElementToggle;

/**
 * The CHECKBOX INPUT: a labelled switch that, like the toggle, gives "on" or "off" under its name.
 */
public class SwitchView extends ElementToggle {

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        ((Switch) findViewById(R.id.mySwitch)).setText(text);
    }

    /**
     * The root of element_switch_view must be a SwitchView or the cast fails.
     */
    public static SwitchView newInstance(Context context) {
        return (SwitchView) LayoutInflater.from(context).inflate(R.layout.element_switch_view, null);
    }
}
