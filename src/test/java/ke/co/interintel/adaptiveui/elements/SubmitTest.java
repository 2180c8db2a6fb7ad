package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.array;
import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static ke.co.interintel.adaptiveui.elements.Cards.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementlink.Link;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.elements.inputsubmit.InputSubmit;
import ke.co.interintel.adaptiveui.elements.raisedbutton.RaisedButton;
import ke.co.interintel.adaptiveui.elements.toggleinput.ElementToggle;
import ke.co.interintel.adaptiveui.ui.Element;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.utils.Utils;

/**
 * The buttons of a card, built as InterfaceCreator builds them. A WINDOW EVENT FORM card opens its
 * URL with the field values as the query, which shows what a submit sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

    @Test
    public void submitButtonsSendTheCardsValuesOnlyWhenEveryFieldIsValid() throws Exception {
        HostActivity a = host();
        JSONObject feedJson = new JSONObject().put("Pay", new JSONObject().put("input_var",
                array("", "WINDOW EVENT FORM", "", "", "", "https://pay.example/checkout", "", "", "", false, "", "PAY")));
        Form form = new Form(new Feed(null, feedJson, 0), a, new Hashtable<String, String>());
        Element amountElement = element("Amount", "TEXT INPUT", "3", "", "amount", "");
        TextInput amount = Common.getTextInput(amountElement.getElementJson(), a);
        amount.setElementProperties(amountElement);
        HiddenElement account = new HiddenElement(a);
        Element accountElement = element("", "HIDDEN", "", "", "account", "123");
        account.setElementProperties(accountElement);
        account.setValue(accountElement.getString(5));
        ElementToggle sms = ElementToggle.newInstance(a);
        sms.setElementProperties(element("Send SMS", "TOGGLE INPUT", "", "", "sms", ""));
        InputSubmit note = InputSubmit.newInstance(a);
        note.setElementProperties(element("note", "INPUT SUBMIT", "", "", "note", ""));
        note.setForm(form);
        Element submitElement = element("pay now", "SUBMIT", "", "", "", "");
        RaisedButton submit = Common.getRaisedButton(submitElement.getString(0), a);
        submit.setForm(form, a);
        submit.setElementProperties(submitElement);
        card(a, amount, account, sms, note, submit);
        Button submitButton = (Button) submit.findViewById(R.id.button);
        assertEquals("pay now", submitButton.getText().toString());

        type(amount, R.id.editText, "25");
        note.findViewById(R.id.button).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Enter at least 3 characters", amount.getEditText().getError().toString());

        type(amount, R.id.editText, "250");
        type(note, R.id.editText, "rent");
        ((Switch) sms.findViewById(R.id.mySwitch)).setChecked(true);
        submitButton.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        Uri url = opened.getData();
        assertEquals("pay.example", url.getHost());
        assertEquals("/checkout", url.getPath());
        assertEquals("250", url.getQueryParameter("amount"));
        assertEquals("123", url.getQueryParameter("account"));
        assertEquals("on", url.getQueryParameter("sms"));
        assertEquals("rent", url.getQueryParameter("note"));
        assertEquals(4, url.getQueryParameterNames().size());
    }

    @Test
    public void aWindowEventCardWithoutAUrlOpensNothingAndSaysSo() throws Exception {
        HostActivity a = host();
        JSONObject feedJson = new JSONObject().put("Pay", new JSONObject().put("input_var",
                array("", "WINDOW EVENT FORM", "", "", "", "", "", "", "", false, "", "PAY")));
        Element submitElement = element("pay now", "SUBMIT", "", "", "", "");
        RaisedButton submit = Common.getRaisedButton(submitElement.getString(0), a);
        submit.setForm(new Form(new Feed(null, feedJson, 0), a, new Hashtable<String, String>()), a);
        submit.setElementProperties(submitElement);
        card(a, submit);

        submit.findViewById(R.id.button).performClick();

        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("ERROR: The server sent a reply that could not be read.", a.messages.get(0));
    }

    @Test
    public void aTopLinkClosesTheScreenInFront() throws Exception {
        HostActivity a = host();
        Element e = element("go back", "HYPERLINK TOP", "", "", "", "", "", "", "", false, "", "/back");
        Link link = Common.getLink(a);
        link.setTop(true);
        link.setLinkText(Utils.toTitleCase(e.getString(0)));
        link.setService(e.getString(11));
        card(a, link);

        Button button = (Button) link.findViewById(R.id.link_button);
        assertEquals("Go Back", button.getText().toString());
        assertTrue(link.getValue().second.isEmpty());
        button.performClick();
        assertTrue(a.isFinishing());
    }
}
