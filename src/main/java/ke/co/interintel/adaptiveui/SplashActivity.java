/*
 * Abstract base for a splash screen that turns routing off when it is constructed. Its login,
 * progress and parse callbacks do nothing, leaving the behaviour to subclasses.
 */
package ke.co.interintel.adaptiveui;

import android.os.Bundle;

import java.util.Hashtable;

import org.json.JSONObject;

public abstract class SplashActivity extends BaseActivity {

    public SplashActivity() {
        // Routing is switched off in the constructor, before any lifecycle method runs.
        setRoutable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail(String data) {

    }

    @Override
    public void showOrHideProgress(boolean value) {

    }

    @Override
    public void parseApp(JSONObject obj, int indexAt, Hashtable<String, String> params) {

    }

}
