package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.accepted;
import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static ke.co.interintel.adaptiveui.elements.Cards.refused;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementpininput.PinInput;
import ke.co.interintel.adaptiveui.utils.Utils;

/**
 * PIN INPUT and PINPAD INPUT, built as InterfaceCreator builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PinInputTest {

    private static void tap(PinInput pin, int... keys) {
        for (int key : keys) {
            pin.findViewById(key).performClick();
        }
    }

    @Test
    public void theKeypadTypesThePinThatIsGivenUnlessShorterThanMin() throws Exception {
        HostActivity a = host();
        for (String type : new String[]{"PIN INPUT", "PINPAD INPUT"}) {
            PinInput pin = PinInput.newInstance(a);
            pin.setForm(null);
            pin.setElementType(type);
            pin.setLable(Utils.toTitleCase("enter your pin"));
            pin.setElementProperties(element("enter your pin", type, "4", "4", "pin", "null"));
            card(a, pin);
            assertEquals(type, View.GONE, pin.findViewById(R.id.numericPad).getVisibility());
            TextView status = (TextView) pin.findViewById(R.id.statusview);
            assertEquals("Enter Your Pin", status.getText().toString());

            tap(pin, R.id.button1, R.id.button2, R.id.button3, R.id.buttonDel);
            assertEquals("12", pin.getEditText().getText().toString());
            assertEquals("Enter at least 4 characters", refused(pin));
            assertEquals("Enter at least 4 characters", status.getText().toString());

            tap(pin, R.id.buttonCancel, R.id.button9, R.id.button0, R.id.button7, R.id.button5);
            assertEquals(Collections.singletonMap("pin", "9075"), accepted(pin));
        }
    }
}
