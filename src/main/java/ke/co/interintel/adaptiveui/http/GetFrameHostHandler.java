/*
 * Turns a host lookup reply into a LocationIP and posts the stored service and parameters to that
 * host, handing the next reply to responseHandler.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.LocationIP;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class GetFrameHostHandler extends ResponseHandler{

    private String TAG = GetFrameHostHandler.class.getSimpleName();


    private String service;
    private ResponseHandler responseHandler;
    Hashtable<String,String> parameters;
    private HttpUrl gatewayHost;


    public GetFrameHostHandler(
            BaseActivity activity, boolean background, String service, HttpUrl gatewayHost,
            ResponseHandler responseHandler, Hashtable<String,String> parameters){
        super(activity, background);
        this.service = service;
        this.responseHandler = responseHandler;
        this.parameters = parameters;
        this.gatewayHost = gatewayHost;
    }

    /**
     * Any exception from building the LocationIP or posting shows the generic API error for
     * foreground requests and is logged, and the post is then skipped.
     */
    @Override
    public void successResponse(final JSONObject object) {
        try{
            consumeNextService(new LocationIP(object));
        }catch(Exception e){
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error), "ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }

    public void consumeNextService(final LocationIP gatewayHost) {
        // With a null service nothing is posted, so responseHandler never gets a reply.
        if(service != null){
            AdaptiveUIApplication.getInstance().post(gatewayHost, service, parameters, responseHandler);
        }
    }
}
