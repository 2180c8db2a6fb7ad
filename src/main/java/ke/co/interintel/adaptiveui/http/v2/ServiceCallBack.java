/*
 * Generic service callback: after the base session save, it hands every parsed JSON reply to the
 * activity's onServiceResponse on the UI thread without checking response_status. Network errors
 * and one-argument messages are replaced by the app initialisation error.
 */
package ke.co.interintel.adaptiveui.http.v2;

import android.util.Log;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.http.ResponseHandler;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Response;

import org.json.JSONObject;

public class ServiceCallBack extends ResponseHandler {
    private final String TAG = ServiceCallBack.class.getSimpleName();

    /**
     * This constructor leaves activity null.
     */
    public ServiceCallBack() {
    }

    public ServiceCallBack(BaseActivity activity) {
        super(activity, false);
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onServiceResponse(json);
                }
            });
        } catch (Exception e) {
            // This catch covers only failures while posting the runnable; an exception inside
            // onServiceResponse happens later on the main thread, outside this block.
            activity.showSnackBar(Utils.getStringResource(R.string.app_init_error), CODE_ERROR);
            Log.d(TAG, "Error", e);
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
