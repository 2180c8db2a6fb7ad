/*
 * Single-fragment activity for list selection. It logs the element_json and params_json extras,
 * points the base activity at the configured URL and hosts a ListSelectFragment built from the
 * same extras. Its other base-activity callbacks do nothing, and snackbar messages are only
 * printed to standard output.
 */
package ke.co.interintel.adaptiveui.elements.listselect;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.config.Constants;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * List Selection Activity
 */
public class ListActivity extends SingleFragmentActivity {

    private String TAG = ListActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is called without a null check, so an intent with no extras fails here.
        Log.i(TAG, getIntent().getExtras().getString("element_json"));
        try {
            // Any exception while logging params_json is printed, and creation goes on.
            Log.i(TAG, getIntent().getExtras().getString("params_json"));
        }catch (Exception e){
            e.printStackTrace();
        }

        // HttpUrl.parse returns null for a string that is not a valid HTTP or HTTPS URL.
        setHttpUrl(HttpUrl.parse(Constants.getUrl()));
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        // The bundle is the intent's extras, passed on by SingleFragmentActivity, so the fragment
        // gets the same element_json and params_json.
        return ListSelectFragment.newInstance(bundle);
    }

    @Override
    public void showSnackBar(String message, String status) {
        System.out.print("Message: "+message);
    }

    @Override
    public void showOrHideProgress(boolean show) {

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail(String error) {

    }


    @Override
    public void onServiceResponse(JSONObject servicesResponse) {

    }

    @Override
    public void parseApp(JSONObject app, int index, Hashtable<String, String> globalParams) {

    }

    @Override
    public void startMain() {

    }
}
