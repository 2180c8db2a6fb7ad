/*
 * Subclasses the shared main screen. After the base onCreate it starts crash reporting and sets
 * the API URL. It then either builds from the cached record under key "1" through the inherited
 * setUp, or asks the application to fetch the interface when nothing is cached. Service responses
 * are ignored here, and signing out returns to SplashActivity.
 */
package ke.co.interintel.mipay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class MainActivity extends ke.co.interintel.adaptiveui.MainActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
        setHttpUrl(HttpUrl.parse(Constants.getUrl()));
        // The record is written by SplashActivity.onServiceResponse before it moves on to later
        // screens.
        if (AppDatastore.getAppData("1") == null) {
            Log.e("RESPONSE NOT CACHED", "this should not happen");
            AdaptiveUIApplication.getInstance().fetchAppInterface(this, true);
        } else {
            setUp();
        }
    }

    @Override
    public void startMain() {
        super.startMain();
        setUp();
    }

    @Override
    public void onServiceResponse(JSONObject response) {
    }

    @Override
    public void signOutPressed() {
        super.signOutPressed();
        // Restarts from the splash screen and finishes this one, so Back cannot return to the
        // signed-out screen.
        Intent gotoSplash = new Intent(this, SplashActivity.class);
        startActivity(gotoSplash);
        finish();
    }

}
