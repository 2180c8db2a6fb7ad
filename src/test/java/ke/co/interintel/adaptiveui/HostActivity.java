package ke.co.interintel.adaptiveui;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.datastore.AppDatastore;

/**
 * A plain screen for tests: like the app's screens, startMain shows the cached interface, and it
 * keeps what the app hands it.
 */
public class HostActivity extends BaseActivity {
    public final List<JSONObject> parsed = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();

    @Override
    public void startMain() {
        try {
            parseApp(new JSONObject(AppDatastore.getAppData(AppDatastore.APP_INTERFACE).getAppData()), -1, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void loginSuccess() {
    }

    @Override
    public void loginFail(String message) {
        messages.add(message);
    }

    @Override
    public void parseApp(JSONObject response, int indexAt, Hashtable<String, String> params) {
        parsed.add(response);
    }

    @Override
    public void showOrHideProgress(boolean show) {
    }

    @Override
    public void showSnackBar(String message, String type) {
        messages.add(type + ": " + message);
    }
}
