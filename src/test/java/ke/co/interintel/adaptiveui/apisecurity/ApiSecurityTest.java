package ke.co.interintel.adaptiveui.apisecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ApiSecurityTest {

    @Test
    public void packagePayloadLowercasesKeysAndSignsTheSortedParams() throws Exception {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("SERVICE", "HOME");
        params.put("gateway_host", "localhost");
        params.put("Chid", "2");

        JSONObject payload = ApiSecurity.packagePayload("2013", params);

        assertEquals("HOME", payload.getString("service"));
        assertEquals("2", payload.getString("chid"));
        assertFalse(payload.has("SERVICE"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("2013".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal("chid=2&gateway_host=localhost&service=HOME"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getEncoder().encodeToString(digest) + "\n",
                payload.getString("sec_hash"));
    }

    @Test
    public void packagePayloadSendsTheCredentialsItIsGiven() throws Exception {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("service", "TOP UP");
        JSONObject credentials = new JSONObject().put("username", "agent-7").put("password", "pin-7");

        JSONObject payload = ApiSecurity.packagePayload("2013", params, credentials);

        assertEquals("agent-7", payload.getJSONObject("credentials").getString("username"));
        assertEquals("pin-7", payload.getJSONObject("credentials").getString("password"));
        assertEquals(ApiSecurity.packagePayload("2013", params).getString("sec_hash"), payload.getString("sec_hash"));
    }
}
