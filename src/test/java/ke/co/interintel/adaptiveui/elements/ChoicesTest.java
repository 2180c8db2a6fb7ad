package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.accepted;
import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementcheckbox.SwitchView;
import ke.co.interintel.adaptiveui.elements.radiogroup.ElementRadioGroup;
import ke.co.interintel.adaptiveui.elements.redirecturl.RedirectUrl;
import ke.co.interintel.adaptiveui.elements.toggleinput.ElementToggle;
import ke.co.interintel.adaptiveui.ui.Element;

import okhttp3.HttpUrl;

/**
 * TOGGLE INPUT, CHECKBOX INPUT, STATIC RADIO GROUP and REDIRECT URL, built as InterfaceCreator
 * builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoicesTest {

    @Test
    public void switchesGiveOnOrOffUnderTheirNameWithTheirLabel() throws Exception {
        HostActivity a = host();
        ElementToggle toggle = ElementToggle.newInstance(a);
        toggle.setElementProperties(element("Send SMS", "TOGGLE INPUT", "", "", "sms", ""));
        Element e = element("I agree", "CHECKBOX INPUT", "", "", "agree=1", "");
        SwitchView checkbox = Common.getSwitchBox(e.getString(0), a);
        checkbox.setElementProperties(e);
        card(a, toggle, checkbox);

        for (ElementToggle element : new ElementToggle[]{toggle, checkbox}) {
            Switch aSwitch = (Switch) element.findViewById(R.id.mySwitch);
            assertEquals(element.getElementJson().getString(0), aSwitch.getText().toString());
            assertEquals(Collections.singletonMap(element.getName(), "off"), accepted(element));
            aSwitch.setChecked(true);
            assertEquals(Collections.singletonMap(element.getName(), "on"), accepted(element));
        }
        assertEquals("agree", checkbox.getName());
    }

    @Test
    public void aRadioGroupGivesTheCheckedLabelAndRefusesNone() throws Exception {
        HostActivity a = host();
        Element e = element("Pay by", "STATIC RADIO GROUP", "", "", "pay", "Cash | Card|");
        ElementRadioGroup group = ElementRadioGroup.newInstance(a);
        group.setName(e.getString(4).split("=")[0]);
        group.setMax(e.getString(3));
        group.setMin(e.getString(2));
        group.setElementJson(e.getElementJson());
        for (String option : e.getString(5).split("\\|")) {
            RadioButton button = new RadioButton(a);
            button.setText(option.trim());
            group.getRadioGroup().addView(button);
        }
        card(a, group);

        assertEquals(2, group.getRadioGroup().getChildCount());
        assertFalse(group.getValue().first);
        ((RadioButton) group.getRadioGroup().getChildAt(1)).setChecked(true);
        Hashtable<String, String> expected = new Hashtable<>();
        expected.put("pay", "Card");
        expected.put("Card", "on");
        assertEquals(expected, accepted(group));
    }

    @Test
    public void aRedirectGivesThePathOfTheScreensUrl() throws Exception {
        HostActivity a = host();
        RedirectUrl redirect = RedirectUrl.newInstance(a);
        redirect.setElementProperties(element("", "REDIRECT URL", "", "", "next", ""));
        a.setHttpUrl(HttpUrl.parse("https://shop.example/cart/checkout?step=2"));

        assertEquals(Collections.singletonMap("redirect", "/cart/checkout?step=2"), accepted(redirect));
    }
}
