/*
 * Handles a service reply. When response_status is "00", it passes the whole JSON, the source feed
 * number and the request parameters it was built with to the activity's parseApp on the UI thread.
 * Any other status shows the reply's message as an error.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONObject;

public class ConsumeServiceHandler extends ResponseHandler{

    private final static String TAG = ConsumeServiceHandler.class.getSimpleName();


    /**
     * Passed unchanged to parseApp along with params; this handler never reads or alters either.
     */
    private int sourceFeed;
    private Hashtable<String,String> params;

    public ConsumeServiceHandler(BaseActivity activity, boolean background, int sourceFeed, Hashtable<String,String> params){
        super(activity, background);
        this.sourceFeed = sourceFeed;
        this.params = params;
    }

    @Override
    public void successResponse(final JSONObject json) {
        super.successResponse(json);
        try{
            if(json.getString("response_status").equals("00")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.parseApp(json, sourceFeed,params);
                    }
                });
            }else{
                showResponseMessage(getResponseMessage(json), "ERROR");
            }
        }catch(Exception e){
            // A missing response_status makes getString throw, which lands here. The generic error
            // is shown only for foreground requests, and the exception is logged either way.
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error),"ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }
}
