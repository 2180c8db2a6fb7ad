/*
 * Resolves a host and then posts the request there, with the reply going to responseHandler. The
 * request is addressed either by a service name or by a full endpoint URL, depending on which
 * constructor built the handler.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.net.URL;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.LocationIP;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONObject;

/**
 * Resolve the host, then post the request to the service or endpoint on it
 */
public class GetHostHandler extends ResponseHandler{

    private String TAG = GetHostHandler.class.getSimpleName();


    private String service;
    private ResponseHandler responseHandler;
    Hashtable<String,String> parameters;
    /**
     * Set only by the URL constructor, while service is set only by the String constructor. With
     * non-null arguments, exactly one of the two is non-null.
     */
    private URL endpoint;

    public GetHostHandler(BaseActivity activity, boolean background, String service, ResponseHandler responseHandler, Hashtable<String,String> parameters){
        super(activity, background);
        this.service = service;
        this.responseHandler = responseHandler;
        this.parameters = parameters;
    }

    public GetHostHandler(BaseActivity activity, boolean background, URL endpoint, ResponseHandler responseHandler, Hashtable<String,String> parameters){
        super(activity, background);
        this.endpoint = endpoint;
        this.responseHandler = responseHandler;
        this.parameters = parameters;
    }

    @Override
    public void successResponse(final JSONObject object) {
        super.successResponse(object);
        // A LocationIP or post failure shows the generic API error for foreground requests and is
        // logged.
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

        // The service name wins when set; otherwise the endpoint URL is used. A null service given
        // to the first constructor reaches the endpoint branch with endpoint still null.
        if(service != null){
            AdaptiveUIApplication.getInstance().post(gatewayHost, service, parameters, responseHandler);
        }else{
            AdaptiveUIApplication.getInstance().post(gatewayHost, endpoint, parameters, responseHandler);
        }
    }
}
