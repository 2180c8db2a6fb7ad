/*
 * Reads the points array of the first leg of the first route in a routes reply. When that path
 * exists, it hides the activity's progress indicator on the UI thread.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import ke.co.interintel.adaptiveui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRouteHandler extends ResponseHandler {

    private static String TAG = GetRouteHandler.class.getSimpleName();



    public GetRouteHandler(){
        super();
    }

    public GetRouteHandler(BaseActivity activity, boolean background){
        super(activity, background);
    }

    @Override
    public void successResponse(final JSONObject object) {
        super.successResponse(object);
        try{
            JSONArray routesArray = object.getJSONArray("routes");
            // A missing key or an empty routes or legs array makes these getters throw. For
            // example, {"routes":[]} fails at getJSONObject(0), and progress is not hidden here.
            JSONObject routeObject = routesArray.getJSONObject(0);

            JSONArray legsArray = routeObject.getJSONArray("legs");
            JSONObject legsObject = legsArray.getJSONObject(0);

            JSONArray stepsArray = legsObject.getJSONArray("points");

            if(activity!= null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showOrHideProgress(false);
                    }
                });
            }
        }catch(Exception e){
            // Foreground failures go to showNetworkErrorMsg with no HTTP response; background ones
            // are only logged.
            if(!background){
                showNetworkErrorMsg(false, null);
            }
            Log.d(TAG, "Error", e);
        }
    }
}
