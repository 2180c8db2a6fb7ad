/*
 * Checks a reply's response_status and shows the reply's message as an error when it is not "00".
 * A private routine turns a JSON object of arrays into request parameters. It then starts a host
 * lookup whose final reply comes back to this same handler.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.util.Hashtable;
import java.util.Iterator;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameFormResponseHandler extends ResponseHandler{

    private final static String TAG = FrameFormResponseHandler.class.getSimpleName();


    public FrameFormResponseHandler(BaseActivity activity, boolean background){
        super(activity, background);
    }

    @Override
    public void successResponse(final JSONObject object) {
        super.successResponse(object);
        try{
            if(object.getString("response_status").equals("00")){
                new ResponseParser(object);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }else{
                showResponseMessage(getResponseMessage(object), "ERROR");
            }
        }catch(Exception e){
            if(!background){
                showResponseMessage(Utils.getStringResource(R.string.api_response_error),"ERROR");
            }
            Log.d(TAG, "Error", e);
        }
    }

    /**
     * Collects one parameter per key other than input_var. Element 4 of that key's array is the
     * name and element 5 is the value, so "a":[_,_,_,_,"x","1"] gives {x=1}. A repeated name keeps
     * the last value.
     */
    private void autoSubmit(JSONObject object){
        Iterator<String> iterator = object.keys();
        Hashtable<String,String> parameters = new Hashtable<>();
        try {
            JSONArray jarr = object.getJSONArray("input_var");
            HttpUrl gatewayHost = HttpUrl.parse(jarr.getString(5));

            while(iterator.hasNext()){
                String key = iterator.next();
                if(key.equals("input_var")){
                    continue;
                }
                JSONArray paramArray = object.getJSONArray(key);

                String paramName  = paramArray.getString(4);
                String paramValue = paramArray.getString(5);

                parameters.put(paramName, paramValue);
            }

            // Element 0 of input_var is the service. This handler is passed as the next handler
            // and background is false, so the service reply returns to successResponse here and
            // lookup errors are shown.
            GetHostHandler getHostHandler = new GetHostHandler(activity, false, jarr.getString(0),this, parameters);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
