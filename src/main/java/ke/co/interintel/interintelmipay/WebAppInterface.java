/*
 * Exposes two methods to JavaScript running in a web view. One shows a short toast. The other ends
 * the held activity and hands the page's message back, under the extra "message", to whoever
 * started it for a result.
 */
package ke.co.interintel.interintelmipay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebAppInterface {
    Activity activity;

    WebAppInterface(Activity main) {
        activity = main;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void onWindowEvent(String message){
        Intent result = new Intent();
        result.putExtra("message", message);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
