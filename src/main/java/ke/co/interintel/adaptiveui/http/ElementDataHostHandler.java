package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.io.IOException;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.ui.LocationIP;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain OkHttp callback. It reads a host lookup response, then posts the service request with
 * the stored parameters to that host, and the reply goes to responseHandler, as does a lookup that
 * fails.
 */
public class ElementDataHostHandler implements Callback {

    private final String TAG = ElementDataHostHandler.class.getSimpleName();


    private String service;
    private Callback responseHandler;
    Hashtable<String,String> params;


    public ElementDataHostHandler(String service, Hashtable<String,String> params, Callback responseHandler){
        this.service = service;
        this.responseHandler = responseHandler;
        this.params = params;
    }

    public void successResponse(final JSONObject object) {
        try{
            consumeNextService(new LocationIP(object));
        }catch(Exception e){
            Log.d(TAG, "Error", e);
            // No call is at hand here; the handlers that are passed in do not read it.
            responseHandler.onFailure(null, new IOException(e));
        }
    }

    public void consumeNextService(final LocationIP gatewayHost) {

        // With no service name nothing is posted, so responseHandler is never called.
        if(service != null){
            AdaptiveUIApplication.getInstance().post(gatewayHost, service, params, responseHandler);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        responseHandler.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // The body is read once as a string and parsed as a JSON object. Invalid JSON is
            // printed and reported to responseHandler as a failure; successResponse is not reached.
            successResponse(new JSONObject(response.body().string()));
        } catch (JSONException e) {
            e.printStackTrace();
            responseHandler.onFailure(call, new IOException(e));
        }
    }
}
