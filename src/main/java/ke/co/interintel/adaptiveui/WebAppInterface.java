/*
 * Methods callable from page JavaScript once this object is added to a WebView. They show a toast
 * or end the activity with a result.
 */
package ke.co.interintel.adaptiveui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Bridge for the javascript interface
 */
class WebAppInterface {
    Activity activity;

    WebAppInterface(Activity context) {
        this.activity = context;
    }

    /**
     * Show a toast from the web page
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }
    @JavascriptInterface
    public void onWindowEvent(String data) {
        // The page's data goes back under the "message" extra with RESULT_OK, and then the
        // activity closes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("message",data);
        activity.setResult(Activity.RESULT_OK,returnIntent);
        activity.finish();
    }
}
