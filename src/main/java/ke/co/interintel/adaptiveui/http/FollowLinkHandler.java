/*
 * Handles the reply to a followed link. When ResponseParser reports success, it passes the JSON to
 * the activity's parseApp on the UI thread, with -1 as the source feed and the parameters of the
 * previous request. Otherwise it shows the reply's message as an error.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONObject;

public class FollowLinkHandler extends ResponseHandler{

    private final String TAG = FollowLinkHandler.class.getSimpleName();

    /**
     * Stays null with the first two constructors, and parseApp then receives null.
     */
    private Hashtable<String, String> prevParams;


    public FollowLinkHandler(){
        super();
    }

    public FollowLinkHandler(BaseActivity activity, boolean background){
        super(activity, background);
    }

    public FollowLinkHandler(BaseActivity activity, boolean background, Hashtable<String, String> prevParams){
        this(activity, background);
        this.prevParams = prevParams;
    }


    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try{
            if(new ResponseParser(json).isSucessfull()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.parseApp(json, -1, prevParams);
                    }
                });
            }else{
                showResponseMessage(getResponseMessage(json), "ERROR");
            }
        }catch(Exception e){
            // Parse and UI-post failures show the generic API error only for foreground requests;
            // every such failure is logged.
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error),"ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }
}
