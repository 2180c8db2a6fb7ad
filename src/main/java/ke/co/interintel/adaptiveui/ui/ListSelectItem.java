/*
 * Wraps one selectable list entry. A "name" string is required at construction, and get returns an
 * empty string for any key that is missing or cannot be read as a string.
 */
package ke.co.interintel.adaptiveui.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class ListSelectItem {
    private String name;
    private JSONObject json;
    public ListSelectItem(JSONObject j) throws JSONException {
        name = j.getString("name");
        json = j;
    }
    public String getName(){
        return name;
    }
    public String get(String key){
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
