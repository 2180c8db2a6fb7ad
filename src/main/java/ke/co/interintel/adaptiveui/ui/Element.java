/*
 * Wraps one element's JSON array and caches entry 1 as its name; the constructor throws
 * JSONException when that entry is missing, and getString reads any other entry by position.
 */
package ke.co.interintel.adaptiveui.ui;

import org.json.JSONArray;
import org.json.JSONException;

public class Element {
    private JSONArray elementJson;
    private String name;
    public Element(JSONArray j) throws JSONException {
        elementJson = j;
        name = j.getString(1);
    }
    public String getName(){
        return name;
    }
    public String getString(int index) throws JSONException {
        return getElementJson().getString(index);
    }
    public JSONArray getElementJson() {
        return elementJson;
    }
}
