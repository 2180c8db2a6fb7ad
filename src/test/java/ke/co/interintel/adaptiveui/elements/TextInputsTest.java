package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.accepted;
import static ke.co.interintel.adaptiveui.elements.Cards.array;
import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static ke.co.interintel.adaptiveui.elements.Cards.refused;
import static ke.co.interintel.adaptiveui.elements.Cards.type;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementccexpiration.ElementCCExpiration;
import ke.co.interintel.adaptiveui.elements.elementccinput.ElementCCInput;
import ke.co.interintel.adaptiveui.elements.elementcolorinput.ColorInput;
import ke.co.interintel.adaptiveui.elements.elementcvcinput.ElementCVCInput;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.elements.itemsubmit.ItemSubmit;
import ke.co.interintel.adaptiveui.elements.msisdninput.ElementMsisdnInput;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Element;

/**
 * The typed fields, built as InterfaceCreator builds each type.
 */
@RunWith(RobolectricTestRunner.class)
public class TextInputsTest {

    @Test
    public void typedFieldsGiveTheirTextUnderTheirNameAndRefuseTextShorterThanTheirMin() throws Exception {
        HostActivity a = host();
        Map<FormElement, Integer> fields = new LinkedHashMap<>();
        JSONArray text = array("amount due", "TEXT INPUT", "3", "9", "amount=10", "null", "cash");
        TextInput textInput = Common.getTextInput(text, a);
        textInput.setElementProperties(new Element(text));
        fields.put(textInput, R.id.editText);
        JSONArray email = array("Email", "EMAIL INPUT", "3", "", "amount", "");
        TextInput emailInput = Common.getEmailInput(email, a);
        emailInput.setElementProperties(new Element(email));
        fields.put(emailInput, R.id.editText);
        JSONArray number = array("Amount", "NUMBER INPUT", "3", "", "amount", "");
        TextInput numberInput = Common.getNumericInput(number, a);
        numberInput.setElementProperties(new Element(number));
        fields.put(numberInput, R.id.editText);
        ElementCVCInput cvc = Common.getElementCVCInput("card cvc", a);
        cvc.setElementProperties(element("card cvc", "CVC INPUT", "3", "4", "amount", ""));
        fields.put(cvc, R.id.cvc_edit);
        ElementCCInput cc = Common.getElementCCInput("card number", a);
        cc.setElementProperties(element("card number", "CC INPUT", "3", "19", "amount", ""));
        fields.put(cc, R.id.editText);
        ElementCCExpiration expiry = Common.getElementCCExpiration("expiry date", a);
        expiry.setElementProperties(element("expiry date", "CC EXPIRATION", "3", "5", "amount", ""));
        fields.put(expiry, R.id.editText);
        ElementMsisdnInput msisdn = ElementMsisdnInput.newInstance(a);
        msisdn.setActivity(a);
        msisdn.setElementProperties(element("phone number", "MSISDN INPUT", "3", "", "amount", ""));
        fields.put(msisdn, R.id.editText);
        ItemSubmit item = ItemSubmit.newInstance(a);
        item.setElementProperties(element("Quantity", "ITEM SUBMIT", "3", "", "amount", "x|0"));
        fields.put(item, 0);
        card(a, fields.keySet().toArray(new View[0]));

        assertEquals("Amount Due", ((TextInputLayout) textInput.findViewById(R.id.input_layoutText)).getHint());
        assertEquals("Card Cvc", ((TextInputLayout) cvc.findViewById(R.id.input_layoutText)).getHint());
        assertEquals("Card Number", ((TextInputLayout) cc.findViewById(R.id.input_layoutText)).getHint());
        assertEquals("Expiry Date", ((TextInputLayout) expiry.findViewById(R.id.input_layoutText)).getHint());
        assertEquals("Phone Number", ((TextInputLayout) msisdn.findViewById(R.id.input_layoutText)).getHint());
        for (Map.Entry<FormElement, Integer> field : fields.entrySet()) {
            ValueFormElement value = (ValueFormElement) field.getKey();
            String name = field.getKey().getClass().getSimpleName();
            if (field.getValue() == 0) {
                item.getEditText().setText("25");
            } else {
                type(field.getKey(), field.getValue(), "25");
            }
            assertEquals(name, "Enter at least 3 characters", refused(value));
            if (field.getValue() == 0) {
                item.getEditText().setText("250");
            } else {
                type(field.getKey(), field.getValue(), "250");
            }
            assertEquals(name, Collections.singletonMap("amount", "250"), accepted(value));
        }
    }

    @Test
    public void anItemSubmitShowsTheQuantityOfItsCartValue() throws Exception {
        HostActivity a = host();
        ItemSubmit item = ItemSubmit.newInstance(a);
        item.setElementProperties(element("Quantity", "ITEM SUBMIT", "1", "", "qty", "12|3"));

        assertEquals("3", item.getEditText().getText().toString());
        assertEquals(Collections.singletonMap("qty", "3"), accepted(item));
    }

    @Test
    public void aColourIsTakenOnlyInHashRgbOrRrggbbForm() throws Exception {
        HostActivity a = host();
        ColorInput colour = ColorInput.newInstance(a);
        colour.setElementProperties(element("Colour", "COLOR INPUT", "4", "", "colour", "null"));
        card(a, colour);

        for (String wrong : new String[]{"", "#12AB", "12AB34", "#12AB3G", "#12AB345"}) {
            colour.getEditText().setText(wrong);
            assertEquals(wrong, "Enter a colour as #RGB or #RRGGBB (4 or more characters)", refused(colour));
        }
        for (String right : new String[]{"#12ab34", " #FFF "}) {
            colour.getEditText().setText(right);
            assertEquals(Collections.singletonMap("colour", right.trim()), accepted(colour));
        }
    }
}
