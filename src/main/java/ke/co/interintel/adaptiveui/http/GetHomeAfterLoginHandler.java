/*
 * After login, stores the home reply and moves the activity on. For a "00" status it saves the
 * reply's JSON text under key "1" in AppDatastore, then calls loginSuccess and startMain on the UI
 * thread.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONObject;

/**
 * Get Home After Login API Data
 */
public class GetHomeAfterLoginHandler extends ResponseHandler{

    private String TAG = GetHomeAfterLoginHandler.class.getSimpleName();

    public GetHomeAfterLoginHandler(){
        super();
    }

    public GetHomeAfterLoginHandler(BaseActivity activity, boolean background){
        super(activity, background);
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
                            // Saving comes first in the same UI-thread pass, so the data is stored
                            // before loginSuccess and startMain run.
                            AppDatastore.saveAppData("1", json.toString());
                            activity.loginSuccess();
                            activity.startMain();
                        }
                    });
                }
            }else{
                // This error message is shown even for background requests; only the exception
                // path checks background.
                showResponseMessage(getResponseMessage(json), "ERROR");
            }
        }catch(Exception e){
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error),"ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }
}
