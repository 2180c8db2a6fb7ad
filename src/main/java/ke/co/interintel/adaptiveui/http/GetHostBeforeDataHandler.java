/*
 * Resolves a host before an API data fetch. The lookup reply becomes a LocationIP, the stored
 * service and parameters are posted to it, and the data reply goes to responseHandler. When the
 * lookup fails, the message and network error hooks show an API data error. They also record a
 * PendingApiData entry under dataName, in the same form GetDataHandler records.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.ui.LocationIP;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Resolve the host, then post the request for the API data to it
 */

public class GetHostBeforeDataHandler extends ResponseHandler{

    private final static String TAG = GetHostBeforeDataHandler.class.getSimpleName();


    private String service;
    private ResponseHandler responseHandler;
    Hashtable<String,String> parameters;
    /**
     * Used only to build the pending entry on failure, as is apiDataView below.
     */
    private String dataName;
    private ApiDataView apiDataView;

    public GetHostBeforeDataHandler(BaseActivity activity, boolean background, String service, ResponseHandler responseHandler, Hashtable<String,String> parameters, ApiDataView apiDataView, String dataName){
        super(activity, background);
        this.service = service;
        this.responseHandler = responseHandler;
        this.parameters = parameters;
        this.apiDataView = apiDataView;
        this.dataName = dataName;
    }

    @Override
    public void successResponse(final JSONObject object) {
        super.successResponse(object);

        try{
            // A LocationIP or post failure shows the generic API error for foreground requests and
            // is logged, and the data post is then skipped.
            consumeNextService(new LocationIP(object));
        }catch(Exception e){
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error), "ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }

    public void consumeNextService(final LocationIP gatewayHost) {

        // A null service posts nothing, so neither responseHandler nor the pending registry hears
        // of the request.
        if(service != null){
            AdaptiveUIApplication.getInstance().post(gatewayHost, service, parameters, responseHandler);
        }
    }

    @Override
    protected void showResponseMessage(String message) {
        apiDataError();
    }

    @Override
    protected void showNetworkErrorMsg(boolean userInitiated, Response response) {
        apiDataError();
    }

    /**
     * Skipped entirely when activity is null, so no pending entry is recorded either.
     */
    private void apiDataError(){
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showApiDataError(Utils.getStringResource(R.string.api_data_error));
                    addPendingApiData();
                }
            });
        }
    }

    protected void addPendingApiData(){
        PendingApiData pendingApiData = new PendingApiData(dataName, service, apiDataView, background);
        AdaptiveUIApplication.getInstance().putPendingApiData(dataName, pendingApiData);
    }
}
