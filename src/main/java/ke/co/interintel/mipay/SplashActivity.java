/*
 * Shows a full-screen splash with a fade-in. Before its onCreate runs, the base class is given API
 * and web URLs, a service name and empty parameters. When onServiceResponse is called, it caches
 * the response under key "1", where LandingActivity and MainActivity read it. It then opens either
 * the intro slides or the login template, depending on a stored preference, and finishes itself.
 * The login, parse, start, progress and animation callbacks are all empty, so the splash never
 * renders the response itself.
 */
package ke.co.interintel.mipay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.dialogs.AlertPopup;
import ke.co.interintel.adaptiveui.introslider.PrefManager;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class SplashActivity extends ke.co.interintel.adaptiveui.SplashActivity implements Animation.AnimationListener {
    Animation animFadeIn;
    LinearLayout linearLayout;
    private static final String FIRST_TIME_INTRO = "first_time_intro";
    PrefManager prefManager;
    private Boolean mUserIntro = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHttpUrl(HttpUrl.parse(Constants.getUrl()));
        setWebUrl(HttpUrl.parse("https://www.mipay.cash"));
        // The service name and an empty parameter table are handed to the base class along with
        // the URLs, all before super.onCreate.
        setService(Constants.IS_INSTITUTION ? "INSTITUTION PAGE" : "HOME");
        setParams(new Hashtable<String, String>());
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

        // full screen
        setContentView(R.layout.activity_splash);

        //noinspection deprecation
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }


        // load the animation
        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.animation_fade_in);
        // set animation listener
        animFadeIn.setAnimationListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.layout_linear);
        linearLayout.setVisibility(View.VISIBLE);
        // start the animation
        linearLayout.startAnimation(animFadeIn);
    }

    /**
     * This and the next four callbacks do nothing here; the screen acts only in onServiceResponse,
     * showSnackBar and onBackPressed.
     */
    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail(String msg) {

    }

    @Override
    public void parseApp(JSONObject response, int indexAt, Hashtable<String, String> params) {

    }

    @Override
    public void startMain() {

    }

    @Override
    public void showOrHideProgress(boolean show) {

    }

    @Override
    public void showSnackBar(String msg, String type) {
        // A message equal to the network-error string gets a long snackbar, and its Dismiss action
        // needs no code because clicking a snackbar action dismisses it. Other messages go to a
        // popup chosen by type, and any type but "ERROR" or "SUCCESS" shows nothing.
        if (Utils.getStringResource(R.string.network_error_msg).equals(msg)) {
            Snackbar.make(findViewById(R.id.linearLayout), msg, Snackbar.LENGTH_LONG)
                    .setAction(Utils.getStringResource(R.string.dismiss), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            if (type.equals("ERROR")) {
                new AlertPopup().alertError(this, "Error", msg);
            } else if (type.equals("SUCCESS")) {
                new AlertPopup().alertSuccess(this, "Success", msg);
            }
        }
    }

    /**
     * The fade-in listener methods are empty, so navigation does not wait for the animation to
     * end.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onServiceResponse(JSONObject response) {
        // The response is cached before navigating so the next screens can read the record under
        // key "1".
        AppDatastore.saveAppData("1", response.toString());
        Intent nextScreen;
        // With no stored preference, didUserSeeIntro returns false, so a first launch goes to
        // IntroSlideActivity; this class never writes the preference.
        if (!didUserSeeIntro()) {
            Log.i("PREF MAN", "TRUE");
            nextScreen = new Intent(SplashActivity.this, IntroSlideActivity.class);
        } else {
            Log.i("PREF MAN", "FALSE");
            nextScreen = new Intent(SplashActivity.this, LoginTemplate.class);
        }
        startActivity(nextScreen);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private Boolean didUserSeeIntro() {
        // Reads the boolean from the default shared preferences, defaulting to false when absent,
        // and keeps it in mUserIntro.
        mUserIntro = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(FIRST_TIME_INTRO, false);
        return mUserIntro;
    }
}
