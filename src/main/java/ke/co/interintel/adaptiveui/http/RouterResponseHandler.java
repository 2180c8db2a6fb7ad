/*
 * Pass-through layer between ResponseHandler and routed handlers such as LoginHandler; its
 * successResponse adds nothing beyond the base session save.
 */
package ke.co.interintel.adaptiveui.http;

import ke.co.interintel.adaptiveui.BaseActivity;

import org.json.JSONObject;

public class RouterResponseHandler extends ResponseHandler {
    private final String TAG = RouterResponseHandler.class.getSimpleName();

    public RouterResponseHandler(BaseActivity activity, boolean background) {
        super(activity, background);
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
    }
}
