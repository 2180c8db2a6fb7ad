/*
 * Processes a form submission reply. On status "00" the activity receives the JSON together with
 * the originating feed id and the submitted parameters, and the server's last_response is shown as
 * a success. Any other status shows the same message as an error.
 */
package ke.co.interintel.adaptiveui.http.v2;

import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.http.ResponseHandler;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONObject;

public class FormServiceHandler extends ResponseHandler {
    private static final String TAG = FormServiceHandler.class.getSimpleName();
    private Hashtable<String, String> params;
    private int sourceFeed;

    public FormServiceHandler(BaseActivity activity, int sourceFeed, Hashtable<String, String> params) {
        // The handler is always background, so a parse failure is only logged, while server
        // messages from a parsed reply are still shown.
        super(activity, true);
        this.sourceFeed = sourceFeed;
        this.params = params;
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try {
            String status = json.getString("response_status");
            if (status.equals(STATUS_SUCCESS)) {
                // Both the form callback and the snackbar are posted to the main thread, with the
                // form callback queued first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.onFormServiceResponse(json, sourceFeed, params);
                    }
                });
                showResponseMessage(getResponseMessage(json), CODE_SUCCESS);
            } else {
                showResponseMessage(getResponseMessage(json), CODE_ERROR);
            }
        } catch (Exception e) {
            if (!background) {
                showResponseMessage(Utils.getStringResource(R.string.api_response_error), CODE_ERROR);
            }
            Log.d(TAG, "Error", e);
        }
    }
}
