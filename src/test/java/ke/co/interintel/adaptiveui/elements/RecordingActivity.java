package ke.co.interintel.adaptiveui.elements;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.HostActivity;
import okhttp3.HttpUrl;

/**
 * A test screen that keeps what the app hands a screen: service and form replies, the frames it
 * is asked to open, and how often the progress was shown.
 */
public class RecordingActivity extends HostActivity {
    public final List<JSONObject> serviceReplies = new ArrayList<>();
    public final List<Hashtable<String, String>> submitted = new ArrayList<>();
    public final List<Object[]> frames = new ArrayList<>();
    public int progressShown;

    @Override
    public void onServiceResponse(JSONObject response) {
        super.onServiceResponse(response);
        serviceReplies.add(response);
    }

    @Override
    public void onFormServiceResponse(JSONObject response, int sourceFeed, Hashtable<String, String> params) {
        super.onFormServiceResponse(response, sourceFeed, params);
        submitted.add(params);
    }

    @Override
    public void startFrameFormActivity(Hashtable<String, String> params, HttpUrl url, String service) {
        frames.add(new Object[]{params, url, service});
    }

    @Override
    public void showOrHideProgress(boolean show) {
        if (show) {
            progressShown++;
        }
    }
}
