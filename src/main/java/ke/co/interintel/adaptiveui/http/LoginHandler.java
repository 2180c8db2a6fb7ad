/*
 * Handles the login reply. On a success status it stores the session and the decoded API key under
 * the gateway host, then requests "get-my-host/" with a handler chain that leads either to a
 * purchase-order flow or to the home screen. Any other status is passed to the activity as a login
 * failure. The base class runs first, so a session in the reply is already saved before the login
 * fields are read here.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Base64;
import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONObject;

public class LoginHandler extends RouterResponseHandler {
    private String TAG = LoginHandler.class.getSimpleName();

    public LoginHandler(BaseActivity activity, boolean background) {
        super(activity, background);
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try {
            if (json.getString("response_status").equals(STATUS_SUCCESS)) {

                JSONObject responseJSON = json.getJSONObject("response");

                JSONObject loginJson = responseJSON.getJSONObject("login");
                // The api_key arrives Base64-encoded; it is decoded here and stored below as UTF-8
                // text, so readers of the datastore get the plain key.
                byte[] data = Base64.decode(loginJson.getString("api_key"), Base64.DEFAULT);
                AppDatastore.saveSessionData(Constants.GATEWAY_HOST, responseJSON.getString("session"));
                AppDatastore.saveApiKeyData(Constants.GATEWAY_HOST, new String(data, "UTF-8"));


                // The cart flow is chosen only when the gateway host equals this literal and the
                // reply has a redirect; every other success goes to the HOME flow.
                if (Constants.GATEWAY_HOST.equals("gateway.example") && responseJSON.has("redirect")) {
                    //a redirect link carries pending cart items; follow it automatically
                    String[] temp = responseJSON.getString("redirect").split("=");
                    Hashtable<String, String> cartItems = new Hashtable<>();
                    // Splitting on "=" and taking index 1 keeps the text between the first and
                    // second "=", so "page?cart=abc" gives "abc" and "page?cart=abc=d" also gives
                    // "abc".
                    cartItems.put("cart_items", temp[1]);

                    FollowLinkHandler followLinkHandler = new FollowLinkHandler(activity, false, cartItems);
                    // The get-my-host/ reply is routed to this GetHostHandler, which receives the
                    // service name, the follow-link handler and the same cart items.
                    GetHostHandler getHostHandler = new GetHostHandler(activity, false, "CREATE PURCHASE ORDER", followLinkHandler, cartItems);
                    AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
                } else {
                    GetHomeAfterLoginHandler getHomeAfterLoginHandler = new GetHomeAfterLoginHandler(activity, false);
                    GetHostHandler getHostHandler = new GetHostHandler(activity, false, "HOME", getHomeAfterLoginHandler, new Hashtable<String, String>());
                    showResponseMessage("Loading Interface...");
                    AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
                }
            } else {
                // loginFail touches the UI, so it is posted to the main thread; its message is
                // last_response, or "..." when that is missing or empty.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.loginFail(getResponseMessage(json));
                    }
                });
            }
        } catch (Exception e) {
            // Parse and datastore failures land here; background handlers only log them.
            if (!background) {
                showResponseMessage(Utils.getStringResource(R.string.api_response_error), CODE_ERROR);
            }
            Log.d(TAG, "Error", e);
        }
    }
}
