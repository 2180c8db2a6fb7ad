/*
 * Loads the home data at startup. A successful reply that is not a section is saved under key "1"
 * in AppDatastore, and the activity starts its main screen on the UI thread. Message display and
 * network errors are redirected to an app init error that also hides the progress indicator.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Handle Get Home API Response
 */
public class GetHomeHandler extends ResponseHandler{

    private final String TAG = GetHomeHandler.class.getSimpleName();


    public GetHomeHandler(){
        super();
    }

    public GetHomeHandler(BaseActivity activity, boolean background){
        super(activity, background);
    }

    @Override
    public void successResponse(final JSONObject object) {
        super.successResponse(object);
        try{
            ResponseParser responseParser = new ResponseParser(object);
            if(responseParser.isSucessfull()){
                // A section reply is not saved, yet startMain still runs. The saved text is
                // responseParser.toString(), not the raw object.
                if(!responseParser.isSection()){
                    AppDatastore.saveAppData("1", responseParser.toString());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startMain();
                    }
                });
            }else{
                if(!background){
                    showResponseMessage(getResponseMessage(object), "ERROR");
                }
            }
        }catch(Exception e){
            // Any exception while parsing or saving shows the app init error snackbar, whatever
            // the background flag.
            activity.showSnackBar(Utils.getStringResource(R.string.app_init_error),"ERROR");
            Log.d(TAG, "Error", e);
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

    /**
     * Does nothing when activity is null; otherwise it shows the snackbar and hides progress on
     * the UI thread.
     */
    private void appInitError(){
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
