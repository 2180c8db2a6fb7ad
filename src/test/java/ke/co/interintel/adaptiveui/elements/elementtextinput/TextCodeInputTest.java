package ke.co.interintel.adaptiveui.elements.elementtextinput;

import static ke.co.interintel.adaptiveui.elements.ElementTests.element;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SMS READER: an SMS from 40808 fills the code and submits the card (a FRAME FORM, whose submit
 * this screen keeps).
 */
@RunWith(RobolectricTestRunner.class)
public class TextCodeInputTest {
    public static class FrameHost extends HostActivity {
        Hashtable<String, String> sent;
        String service;

        @Override
        public void startFrameFormActivity(Hashtable<String, String> params, HttpUrl url, String service) {
            this.sent = params;
            this.service = service;
        }
    }

    private FrameHost host;
    private EditText code;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(FrameHost.class).setup().get();
        JSONArray inputVar = new JSONArray(Arrays.asList("Verify", "FRAME FORM", "", "", "", "", "", "", "", false, "", "VERIFY CODE"));
        Form form = new Form(new Feed(null, new JSONObject().put("Verify", new JSONObject().put("input_var", inputVar)), 0),
                host, new Hashtable<>());
        TextCodeInput input = TextCodeInput.newInstance(host);
        input.setForm(form);
        input.setElementProperties(element("Code", "SMS READER", "code", "null", ""));
        LinearLayout card = new LinearLayout(host);
        card.addView(input);
        host.setContentView(card);
        code = input.findViewById(R.id.pin_edit);
        shadowOf(host.getApplication()).grantPermissions("android.permission.BROADCAST_SMS");
    }

    /**
     * SMS_RECEIVED as the phone sends it: one SMS-DELIVER PDU, the text in UCS-2.
     */
    private void receiveSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[]{0x42, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        host.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anSmsFrom40808FillsTheCodeAndSubmitsTheCard() {
        receiveSms("40808", "Your code is 4821");
        assertEquals("4821", code.getText().toString());
        assertEquals("VERIFY CODE", host.service);
        assertEquals("4821", host.sent.get("code"));
    }

    @Test
    public void anSmsFromAnotherSenderIsIgnored() {
        receiveSms("12345", "Your code is 4821");
        assertEquals("", code.getText().toString());
        assertNull(host.sent);
    }
}
