/*
 * Base OkHttp callback for the app's API calls. onResponse hides the progress indicator, parses a
 * successful body as JSON and passes it to successResponse; subclasses override that method and
 * call super first, so a session in the reply is stored before their own handling. Transport
 * failures and non-2xx replies become snackbar messages on the UI thread. The two-argument
 * constructor sets the activity and the background flag that decide whether and where messages
 * appear; the no-argument constructor leaves activity null, which the message helpers check before
 * posting.
 */
package ke.co.interintel.adaptiveui.http;

import android.util.Log;

import java.io.IOException;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler implements Callback {
    private final String TAG = ResponseHandler.class.getSimpleName();
    public static final String CODE_SUCCESS = "SUCCESS";
    public static final String CODE_ERROR = "ERROR";
    /**
     * Value of response_status that the subclasses treat as success.
     */
    public static final String STATUS_SUCCESS = "00";
    protected BaseActivity activity;
    protected boolean background = false;

    public ResponseHandler() {
    }

    public ResponseHandler(BaseActivity activity, boolean background) {
        this.activity = activity;
        this.background = background;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // Every transport failure shows the general network message, whatever the background flag.
        showNetworkErrorMsg(true, null);
        Log.d(TAG, "Error", e);
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // OkHttp calls back on a worker thread, so UI changes are posted to the activity's main
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showOrHideProgress(false);
            }
        });

        if (response.isSuccessful()) {
            // The body can be read only once, so it is held as a string for both logging and
            // parsing.
            String strResponse = response.body().string();
            Log.i(TAG, "\nRESPONSE START ______________________________________\n\n");
            // the body may carry session data and api keys, so only its size is logged
            Log.i(TAG, "length: " + strResponse.length());
            Log.i(TAG, "\n\nRESPONSE END   ____________________________________");
            try {
                // A body that is not valid JSON is only printed; successResponse is not called, so
                // subclasses never see that reply.
                successResponse(new JSONObject(strResponse));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Background calls suppress the HTTP-status message and only log it.
            if (!background) {
                showNetworkErrorMsg(false, response);
            }
            Log.d(TAG, "failure: " + response.message());
        }
    }

    /**
     * Only replies that have a top-level "response" key are checked for a session.
     */
    public void successResponse(final JSONObject json) {
        if (json.has("response")) {
            saveSession(json);
        }
    }

    private void saveSession(JSONObject jsonObject) {
        try {
            ResponseParser rs = new ResponseParser(jsonObject);
            if (rs.hasSession()) {
                // The session is keyed by the host of the activity's current URL, while
                // LoginHandler keys its own save by the gateway host.
                AppDatastore.saveSessionData(activity.getHttpUrl().host(), rs.getSession());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When general is true the generic network text is shown; otherwise the HTTP status code of
     * response picks the message, so response must be non-null in that case.
     */
    protected void showNetworkErrorMsg(final boolean general, final Response response) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (general) {
                        activity.showSnackBar(Utils.getStringResource(R.string.network_error_msg), CODE_ERROR);
                        activity.showOrHideProgress(false);
                    } else {
                        activity.showSnackBar(Utils.getNetworkErrorMsg(response.code()), CODE_ERROR);
                        activity.showOrHideProgress(false);
                    }
                }
            });
        }
    }

    protected void showResponseMessage(final String msg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showSnackBar(msg, CODE_SUCCESS);
                    activity.showOrHideProgress(false);
                }
            });
        }
    }

    protected void showResponseMessage(final String msg, final String code) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showSnackBar(msg, code);
                    activity.showOrHideProgress(false);
                }
            });
        }
    }

    /**
     * Returns last_response, or "..." when that key is missing or its value is empty, so callers
     * always get non-empty text.
     */
    protected String getResponseMessage(JSONObject json) {
        String msg = "";
        try {
            msg = json.getString("last_response");
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        if (msg.length() == 0) {
            msg = "...";
        }

        return msg;
    }
}
