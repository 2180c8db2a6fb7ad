package ke.co.interintel.adaptiveui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.router.PageRoute;
import ke.co.interintel.adaptiveui.router.Router;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;
import ke.co.interintel.adaptiveui.templates.TabButtonTemplate;
import ke.co.interintel.adaptiveui.ui.Tab;
import okhttp3.HttpUrl;

/**
 * Base of every screen. Subclasses set the URL, service and params before super.onCreate; when a
 * service is set, onCreate calls it and the reply comes back to onServiceResponse.
 */
public class BaseActivity extends AppCompatActivity {

    public String lastSectionResponse;

    private HttpUrl httpUrl;
    private HttpUrl webUrl;
    private String service;
    private Hashtable<String, String> params = new Hashtable<>();
    private boolean routable;
    private String path;

    public static BaseActivity from(Activity activity) {
        return (BaseActivity) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (routable && link != null) {
            openRoute(link);
        }
        if (service != null) {
            AdaptiveUIApplication.getInstance().serviceCall(this, service, params);
        }
    }

    /**
     * Opens the screen of the page that Router gives for a link (its path without the leading
     * slash is the route), with the link's host as url, the route's service and the link's query
     * as params. This screen stays below it.
     */
    private void openRoute(Uri link) {
        String path = link.getPath();
        String route = TextUtils.isEmpty(path) ? null : path.equals("/") ? path : path.substring(1);
        PageRoute pageRoute = Router.getInstance().getPageRoute(route, link.getHost(),
                AppDatastore.getSessionData(link.getHost()));
        Class<? extends Activity> screen = pageRoute == null ? null : screenOf(pageRoute);
        if (screen == null || screen == getClass()) {
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            query.put(name, link.getQueryParameter(name));
        }
        startActivity(new Intent(this, screen).putExtra("url", "https://" + link.getHost())
                .putExtra("service", pageRoute.getService()).putExtra("params", query));
    }

    /**
     * The screen of a page type; Inline, Blog and Shop pages have none.
     */
    private static Class<? extends Activity> screenOf(PageRoute pageRoute) {
        switch (pageRoute.getPageType()) {
            case Payments:
                return PaymentsActivity.class;
            case SectionsServices:
                return SectionActivity.class;
            case MainServices:
                return MainActivity.class;
            case Landing:
                return LandingActivity.class;
            case LoginTemplate:
                return LoginTemplate.class;
            case TabButtonTemplate:
                return TabButtonTemplate.class;
            default:
                return null;
        }
    }

    public HttpUrl getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(HttpUrl httpUrl) {
        this.httpUrl = httpUrl;
    }

    public HttpUrl getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(HttpUrl webUrl) {
        this.webUrl = webUrl;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * The params set by setParams, which onCreate sends with the service (not getParams, which
     * ContextWrapper already has with another type).
     */
    public Hashtable<String, String> getScreenParams() {
        return params;
    }

    public void setParams(Hashtable<String, String> params) {
        this.params = params;
    }

    public boolean isRoutable() {
        return routable;
    }

    public void setRoutable(boolean routable) {
        this.routable = routable;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The reply of the service set before onCreate. Subclasses call this first, then show it.
     */
    public void onServiceResponse(JSONObject response) {
        showOrHideProgress(false);
    }

    /**
     * The reply of a submitted form; sourceFeed is the index of the card that sent it.
     */
    public void onFormServiceResponse(JSONObject response, int sourceFeed, Hashtable<String, String> params) {
        showOrHideProgress(false);
    }

    /**
     * Screens that show frames override this: each opens the frame its own way.
     */
    public void startFrameFormActivity(Hashtable<String, String> params, HttpUrl url, String service) {
    }

    public void showApiDataError(String message) {
        showSnackBar(message, "ERROR");
    }

    /**
     * Only screens built from tabs (the template and payments screens) have one to give.
     */
    public Tab getTab(int index) {
        return null;
    }

    /**
     * The callbacks the network handlers call. Screens that show an interface override them; on
     * the others (camera, scanner, web page) there is nothing to do.
     */
    public void startMain() {
    }

    public void loginSuccess() {
    }

    public void loginFail(String message) {
    }

    public void parseApp(JSONObject response, int indexAt, Hashtable<String, String> params) {
    }

    public void showOrHideProgress(boolean show) {
    }

    public void showSnackBar(String message, String type) {
    }
}
