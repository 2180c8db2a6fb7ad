package ke.co.interintel.adaptiveui.interfaces;

import org.json.JSONObject;

/**
 * A view filled from a data source reply.
 */
public interface ApiDataView {
    void populateData(JSONObject json);

    void populateMoreData(JSONObject json);
}
