/*
 * Subclasses the shared landing screen, supplying its API and web URLs and feeding JSON app
 * definitions into the inherited three-argument parseApp. Definitions come from two sources. The
 * first is the cached record under key "1", read by setUp at creation and again whenever startMain
 * runs. The second is each live service response, after the base class has handled it. Crash
 * reporting starts only after the base onCreate returns.
 */
package ke.co.interintel.mipay;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppData;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends ke.co.interintel.adaptiveui.LandingActivity {
    private static final String TAG = LandingActivity.class.getSimpleName();
    private String webUrl = "https://www.mipay.cash";
    private AppData appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both URLs are set before super.onCreate, the same order SplashActivity uses.
        setHttpUrl(HttpUrl.parse(Constants.getUrl()));
        setWebUrl(HttpUrl.parse(webUrl));

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

        setUp();
    }


    public void setUp(){
        // Reads the record SplashActivity saves under key "1"; when nothing is cached, nothing is
        // parsed.
        appData = AppDatastore.getAppData("1");
        if (appData!= null) {
            parseApp(appData.getAppData(), -1);
        }
    }

    public void parseApp(String responseAPP, int indexAt) {
        try {

            // Invalid JSON only prints a stack trace and nothing is parsed; params are passed as
            // null.
            parseApp(new JSONObject(responseAPP), indexAt, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startMain() {
        super.startMain();
        setUp();
    }

    @Override
    public void onServiceResponse(JSONObject response) {
        super.onServiceResponse(response);
        // Parses the same response passed to super, with index -1 as in setUp.
        parseApp(response.toString(), -1);
    }
}
