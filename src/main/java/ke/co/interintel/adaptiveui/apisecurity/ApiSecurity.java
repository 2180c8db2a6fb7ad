/*
 * Signs request parameters with HMAC-SHA256 and packages them as JSON for sending. hmacSHA256
 * turns a key and message into a Base64 digest. Both packagePayload overloads build one string
 * from the params, sign it with pubKey through hmacSHA256, and return a JSONObject that holds
 * "sec_hash" next to the params under lowercased keys. The three-argument form also attaches a
 * credentials object that is left out of the hash. Nothing is shared between calls except TAG,
 * which is used for logging.
 */
package ke.co.interintel.adaptiveui.apisecurity;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import ke.co.interintel.adaptiveui.config.Constants;

public class ApiSecurity {

    public static String TAG = ApiSecurity.class.getSimpleName();

    /**
     * Returns null when any step throws, such as an unknown algorithm or an invalid key; the
     * exception is only logged. Base64.DEFAULT wraps long output and ends it with a newline, so
     * that newline is part of the returned string.
     */
    public static String hmacSHA256(String key, String message) {
        String hmacSHA256Digest = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            mac.init(secret);
            byte[] byte_hmacSHA256Digest = mac.doFinal(message.getBytes());
            hmacSHA256Digest = new String(Base64.encode(byte_hmacSHA256Digest, Base64.DEFAULT));

        } catch (Exception e) {
            Log.e(TAG, Constants.DEBUG_ERROR, e);
        }
        return hmacSHA256Digest;
    }

    public static JSONObject packagePayload(String pubKey, Hashtable<String, String> params) {
        JSONObject job  = new JSONObject();

        // The keys are sorted case-insensitively, so the signed string is the same whatever order
        // the Hashtable iterates in. For example, {B:"2", a:"1"} gives "a=1&b=2".
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
        List<String> data = new ArrayList<>();
        for( String key : keys ) {
            Object value = params.get(key);
            if (value instanceof String){
                data.add( key.toLowerCase() + '=' + value );
            }
        }
        String stringToHash = TextUtils.join( "&" , data );

        try {
            // If hmacSHA256 returned null, org.json's put removes the key, so no "sec_hash" field
            // appears. A param named "sec_hash" would overwrite it in the following loop.
            job.put("sec_hash", ApiSecurity.hmacSHA256(pubKey, stringToHash));
            for(Map.Entry<String, String> entry : params.entrySet()) {
                job.put(entry.getKey().toLowerCase(), entry.getValue());
            }

        } catch (JSONException e) {
        }

        return job;
    }

    /**
     * Signs the same way as the two-argument form. The caller's credentials object (json) is
     * added as "credentials" after the params and is not part of the hash.
     */
    public static JSONObject packagePayload(String pubKey, Hashtable<String, String> params,
                                            JSONObject json) {

        JSONObject job  = new JSONObject();

        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
        List<String> data = new ArrayList<>();
        for( String key : keys ) {
            Object value = params.get(key);
            if (value instanceof String){
                data.add( key.toLowerCase() + '=' + value );
            }
        }
        String stringToHash = TextUtils.join( "&" , data );

        try {
            job.put("sec_hash", ApiSecurity.hmacSHA256(pubKey, stringToHash));
            for(Map.Entry<String, String> entry : params.entrySet()) {
                job.put(entry.getKey().toLowerCase(), entry.getValue());
            }

            // This is put after the params, so it replaces any param named "credentials"; a null
            // json leaves the field out.
            job.put("credentials", json);

        } catch (JSONException e) {
        }

        return job;
    }
}
