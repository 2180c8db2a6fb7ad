package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import org.json.JSONObject;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;

/**
 * Handles the reply of an element's own data service: a success fills the element, any other
 * status shows its message.
 */
public class GetElementDataHandler extends ResponseHandler {
    private final String TAG = GetElementDataHandler.class.getSimpleName();
    private final ApiDataView apiDataView;

    public GetElementDataHandler(ApiDataView apiDataView, BaseActivity activity) {
        super(activity, false);
        this.apiDataView = apiDataView;
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try {
            if (json.getString("response_status").equals(STATUS_SUCCESS)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apiDataView.populateData(json);
                    }
                });
            } else {
                showResponseMessage(getResponseMessage(json), CODE_ERROR);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
    }
}
