/*
 * First step of a two-request chain. The reply to a host lookup is wrapped in a LocationIP, and
 * consumeNextService posts the stored service and parameters to that location, with the stored
 * handler receiving the result. The network-error hook and the one-argument message hook are
 * overridden, so both show the app initialisation error instead of their usual text.
 */
package ke.co.interintel.adaptiveui.http.v2;

import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.http.ResponseHandler;
import ke.co.interintel.adaptiveui.ui.LocationIP;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Response;

import org.json.JSONObject;

public class GetHostCallBack extends ResponseHandler {
    private String TAG = GetHostCallBack.class.getSimpleName();
    private String service;
    private Hashtable<String, String> parameters;
    private ResponseHandler responseHandler;

    public GetHostCallBack(BaseActivity activity, String service, ResponseHandler responseHandler, Hashtable<String, String> parameters) {
        // Never background, so parse failures in successResponse reach the screen as well as the
        // log.
        super(activity, false);
        this.service = service;
        this.responseHandler = responseHandler;
        this.parameters = parameters;
    }

    @Override
    public void successResponse(JSONObject json) {
        super.successResponse(json);
        try {
            consumeNextService(new LocationIP(json));
        } catch (Exception e) {
            if (!background) {
                showResponseMessage(Utils.getStringResource(R.string.api_response_error), CODE_ERROR);
            }
            Log.d(TAG, "Error", e);
        }
    }

    /**
     * A null service ends the chain after the host lookup, without a second request.
     */
    public void consumeNextService(LocationIP locationIP) {
        if (service != null) {
            AdaptiveUIApplication.getInstance().post(locationIP, service, parameters, responseHandler);
        }
    }

    @Override
    protected void showResponseMessage(final String msg) {
        appInitError();
    }

    @Override
    protected void showNetworkErrorMsg(final boolean general, final Response response) {
        appInitError();
    }

    private void appInitError() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showSnackBar(Utils.getStringResource(R.string.app_init_error), CODE_ERROR);
                    activity.showOrHideProgress(false);
                }
            });
        }
    }
}
