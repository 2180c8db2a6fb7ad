package ke.co.interintel.adaptiveui.interfaces;

import org.json.JSONObject;

public interface BottomFormElement {
    void render(JSONObject json);
}
