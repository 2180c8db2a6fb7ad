/*
 * Resolves a host before the home request. The lookup reply becomes a LocationIP, the stored
 * service and parameters are posted to it, and the home reply goes to responseHandler. Message
 * display and network errors are redirected to an app init error that shows a snackbar and hides
 * the progress indicator, as GetHomeHandler does.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.LocationIP;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Response;

import org.json.JSONObject;

public class GetHostBeforeHomeHandler extends ResponseHandler{

    private String TAG = GetHostBeforeDataHandler.class.getSimpleName();


    private String service;
    private ResponseHandler responseHandler;
    Hashtable<String,String> parameters;

    public GetHostBeforeHomeHandler(BaseActivity activity, boolean background, String service, ResponseHandler responseHandler, Hashtable<String,String> parameters){
        super(activity, background);
        this.service = service;
        this.responseHandler = responseHandler;
        this.parameters = parameters;
    }

    @Override
    public void successResponse(final JSONObject object) {
        super.successResponse(object);

        try{
            // Failure to build the LocationIP or to post shows the generic API error for
            // foreground requests, is logged, and skips the post.
            consumeNextService(new LocationIP(object));
        }catch(Exception e){
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error), "ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }

    public void consumeNextService(final LocationIP gatewayHost) {

        // With a null service nothing is posted and responseHandler is never called.
        if(service != null){
            AdaptiveUIApplication.getInstance().post(gatewayHost, service, parameters, responseHandler);
        }
    }

    @Override
    protected void showResponseMessage(String message) {
        appInitError();
    }

    @Override
    protected void showNetworkErrorMsg(boolean userInitiated, Response response) {
        appInitError();
    }

    private void appInitError(){
        // When activity is null, no snackbar is shown and progress stays as it was.
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showSnackBar(Utils.getStringResource(R.string.app_init_error),"ERROR");
                    activity.showOrHideProgress(false);
                }
            });
        }
    }
}
