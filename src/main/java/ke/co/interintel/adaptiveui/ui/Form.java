/*
 * Handles the submit click of a rendered form. It gathers values from the sibling views that
 * implement ValueFormElement and stops if any of them reports invalid input; otherwise it routes
 * the submission by the feed's element type. A window event form opens a URL built from input_var
 * entry 5 and the entered values, either in another installed app or in WebViewActivity. A frame
 * form hands the parameters to the activity. Any other type stores the service and parameters on
 * the activity, then starts a host lookup whose handler goes on to call the form service.
 */
package ke.co.interintel.adaptiveui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.Hashtable;
import java.util.Map;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.WebViewActivity;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.http.LoginHandler;
import ke.co.interintel.adaptiveui.http.ResponseHandler;
import ke.co.interintel.adaptiveui.http.v2.FormServiceHandler;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONException;

public class Form implements View.OnClickListener{
    private Feed feed;
    /**
     * The constructor keeps the caller's table itself, so addParam changes the caller's map too,
     * and the added values apply to every later click.
     */
    private Hashtable<String, String> pParams;//parent parameters
    private BaseActivity activity;
    private String title;
    private String service;
    private final String formType;
    private HttpUrl gatewayHost;

    private boolean autosubmit;

    public Feed getFeed() {
        return feed;
    }

    public Form(Feed feed, BaseActivity activity, Hashtable<String, String> pParams) {
        this.feed = feed;
        this.pParams = pParams;
        this.title = feed.getTitle();
        this.service = feed.getService();
        this.activity = activity;
        this.formType = feed.getElement();
    }

    public void addParam(Hashtable<String, String> params){
        pParams.putAll(params);
    }

    /**
     * Reads input_var entry 9; a missing or non-boolean entry gives false after the stack trace is
     * printed.
     */
    public boolean isAutosubmit() {
        boolean autosubmitFlag;
        try {
            autosubmitFlag = feed.getInputVar().getBoolean(9);
        } catch (JSONException e) {
            e.printStackTrace();
            autosubmitFlag = false;
        }
        return autosubmitFlag;
    }

    public void setActivity(BaseActivity activity){
        this.activity = activity;
    }

    public void setAutosubmit(boolean autosubmit) {
        this.autosubmit = autosubmit;
    }

    public String getTitle() {
        return title;
    }

    public String getService() {
        return service;
    }

    public HttpUrl getGatewayHost() {
        return gatewayHost;
    }

    public void setGatewayHost(HttpUrl gatewayHost) {
        this.gatewayHost = gatewayHost;
    }

    @Override
    public void onClick(View view) {
        // Assumes the clicked button sits three levels below the view group that holds the form's
        // element views; with a different layout the cast or a getParent call fails.
        ViewGroup elemlist = (ViewGroup)(view.getParent().getParent().getParent());
        int n = elemlist.getChildCount();
        boolean valid = true;
        Hashtable<String, String> sParams = new Hashtable<>();//shared params
        // On a shared key, parent parameters override the feed's own, and the values entered below
        // override both. sParams collects only the entered values, which are the only ones sent as
        // URL query parameters.
        Hashtable<String, String> params = Feed.mergeParams(pParams, feed.getParams());//combine
        for (int i=0; i < n; i++){
            View v = elemlist.getChildAt(i);
            if (v instanceof ValueFormElement) {
                Pair<Boolean, Hashtable<String, String>> value = ((ValueFormElement)v).getValue();
                // The loop keeps going after an invalid element, so getValue is called on every
                // element before the form gives up.
                if (value.first) {
                    for (Map.Entry<String, String> entry : value.second.entrySet()){
                        params.put(entry.getKey(), entry.getValue());
                        sParams.put(entry.getKey(), entry.getValue());
                    }
                }else{
                    valid = false;
                }
            }
        }
        if (!valid){
            return;
        }
        // The keyboard is closed only once every value is valid, so on invalid input it stays
        // open.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (formType.equals("WINDOW EVENT FORM")) {
            String externalRoot = null;
            try {
                // Entry 5 of input_var holds the target URL; if it cannot be read, the value stays
                // null and the check below ends the click.
                externalRoot = this.feed.getInputVar().getString(5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUrl root = externalRoot == null ? null : HttpUrl.parse(externalRoot);
            // A missing or unreadable URL opens nothing and is shown as an unreadable reply.
            if (root == null) {
                activity.showSnackBar(Utils.getStringResource(R.string.api_response_error), ResponseHandler.CODE_ERROR);
                return;
            }
            HttpUrl.Builder builder = root.newBuilder();
            // Each entered value becomes one query parameter, added after any the URL already has,
            // in Hashtable iteration order.
            for (Map.Entry<String,String> entry : sParams.entrySet()){
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            HttpUrl url = builder.build();
            // Both branches open the same URL with request code 12, so the activity's result
            // handling sees one code whichever target was used.
            if (isAppInstalled(activity, "ke.co.interintel.mipay")) {
                Intent mipay = new Intent();
                mipay.setClassName("ke.co.interintel.mipay", "ke.co.interintel.mipay" + ".SplashActivity");
                mipay.setData(Uri.parse(url.toString()));
                activity.startActivityForResult(mipay, 12);
            }else {
                Intent webview = new Intent(activity, WebViewActivity.class);
                webview.setData(Uri.parse(url.toString()));
                activity.startActivityForResult(webview, 12);
            }
        }else if (formType.equals("FRAME FORM")) {
            // The gateway host is whatever setGatewayHost last stored, and it may still be null.
            activity.startFrameFormActivity(params, this.gatewayHost, this.service);
        } else {
            if (formType.equals("MIPAY FORM")) {
                HttpUrl.parse("https://payments.example/api/");
                // gateway_host and form are added to the merged parameters before they are handed
                // on.
                params.put("gateway_host", "payments.example");
                params.put("form", "mipay");
            }
            // The activity receives the service and parameters before the request starts, so its
            // later handlers can read them.
            activity.setService(service);
            activity.setParams(params);
            // A LOGIN reply also carries the session and the API key that later calls are signed with.
            ResponseHandler formServiceHandler = service.equals(Constants.SERVICE_LOGIN) ? new LoginHandler(activity, false)
                    : new FormServiceHandler(activity, getFeed().getIndex(), params);
            // The host lookup runs first; GetHostHandler is given the chosen reply handler and the
            // parameters to use once the host is known.
            GetHostHandler getHost = new GetHostHandler(activity, false, service, formServiceHandler, params);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHost);
            activity.showOrHideProgress(true);
            Log.d("Form1", params.keySet().toString());
        }
    }
    /**
     * Returns true when the package manager has information for the package, and false when it
     * throws NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
