/*
 * Handles a service reply for a bottom form element. After the base session save, a reply that the
 * parser reports as successful is rendered into that element on the UI thread. Any other reply
 * shows its last_response as an error.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.interfaces.BottomFormElement;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONObject;

public class ServiceHandler extends ResponseHandler {
    private final String TAG = ServiceHandler.class.getSimpleName();

    private BottomFormElement bottomFormElement;

    /**
     * With this constructor both activity and bottomFormElement stay null.
     */
    public ServiceHandler() {
    }

    public ServiceHandler(BaseActivity activity, BottomFormElement bottomFormElement, boolean background) {
        super(activity, background);
        this.bottomFormElement = bottomFormElement;
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try {
            if (new ResponseParser(json).isSucessfull()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomFormElement.render(json);
                    }
                });
            } else {
                showResponseMessage(getResponseMessage(json), CODE_ERROR);
            }
        } catch (Exception e) {
            // Parse failures show a generic error only for foreground calls, and they are logged
            // in every case.
            if (!background) {
                showResponseMessage(Utils.getStringResource(R.string.api_response_error), CODE_ERROR);
            }
            Log.d(TAG, "Error", e);
        }
    }
}
