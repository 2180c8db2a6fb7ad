/*
 * Delivers fetched API data to an ApiDataView and keeps a registry of failed fetches in the
 * application. A successful reply fills the view on the UI thread and clears the pending entry for
 * dataName. The error hooks instead show an API data error and store a PendingApiData entry under
 * that name. When activity is null, neither the UI nor the registry changes.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Response;

import org.json.JSONObject;

public class GetDataHandler extends ResponseHandler{

    private String TAG = GetDataHandler.class.getSimpleName();

    /**
     * When true, a successful reply only clears the pending entry; populateData is not called.
     */
    private boolean isMoreData = false;
    private ApiDataView apiDataView;
    private String service, dataName;

    public GetDataHandler(){
        super();
    }

    public GetDataHandler(BaseActivity activity, boolean background, boolean isMoreData, ApiDataView apiDataView, String service, String dataName){
        super(activity, background);
        this.apiDataView = apiDataView;
        this.isMoreData = isMoreData;
        this.service = service;
        this.dataName = dataName;
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try{
            if(json.getString("response_status").equals("00")){
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isMoreData){
                                apiDataView.populateData(json);
                            }
                            AdaptiveUIApplication.getInstance().removePendingApiData(dataName);
                        }
                    });
                }
            }else{
                // A failed status stays silent for background requests, and the exception path
                // below follows the same rule.
                if(!background){

                    showResponseMessage(getResponseMessage(json), "ERROR");
                }
            }
        }catch(Exception e){
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error),"ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }

    /**
     * Replaces ResponseHandler's one-argument message display and its network error display with
     * apiDataError. Those paths therefore record pending data instead of showing the given text.
     */
    @Override
    protected void showResponseMessage(String message) {
        apiDataError();
    }

    @Override
    protected void showNetworkErrorMsg(boolean userInitiated, Response response) {
        apiDataError();
    }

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

    /**
     * Stores the name, service, view and background flag under dataName. The success path removes
     * that same key, so a later successful fetch of that name clears the entry.
     */
    protected void addPendingApiData(){
        PendingApiData pendingApiData = new PendingApiData(dataName, service, apiDataView, background);
        AdaptiveUIApplication.getInstance().putPendingApiData(dataName, pendingApiData);
    }
}
