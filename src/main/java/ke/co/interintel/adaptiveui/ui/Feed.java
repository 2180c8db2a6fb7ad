/*
 * Represents one section of a tab, given as a JSON object whose first key is the title and whose
 * value holds an "input_var" array plus numbered element arrays. The constructor captures the
 * title and section, then initVars reads the service, element type and icon from fixed positions
 * of input_var. getOrderedElements turns the remaining entries into Element objects in numeric key
 * order. A parameter table is built up over time through updateParams.
 */
package ke.co.interintel.adaptiveui.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed {
    private JSONObject sectionJson;
    private String service;
    private String element;
    private String icon;
    private String title;
    private int index;
    private Tab tab;
    private Hashtable<String, String> params;

    /**
     * Copies customParams, then writes every akoParams entry over it, so on a shared key the
     * akoParams value wins; neither input map is changed. Example: custom {a=1,b=2} and ako {b=9}
     * give {a=1,b=9}.
     */
    public static Hashtable<String, String> mergeParams(Hashtable<String, String> akoParams, Hashtable<String, String> customParams){
        Hashtable<String, String> mParams = new Hashtable<>(customParams);
        for (Map.Entry<String, String> pair : akoParams.entrySet()){
            mParams.put(pair.getKey(), pair.getValue());
        }
        return mParams;
    }

    public Feed(Tab tab, JSONObject json, int index) throws JSONException {
        this.index = index;
        this.tab = tab;
        // The title is whatever key the iterator yields first; any other top-level keys are
        // ignored.
        this.title = json.keys().next();
        this.sectionJson = json.getJSONObject(this.title);
        params = new Hashtable<>();
        initVars();
    }

    public int getIndex() {
        return index;
    }

    private void initVars() throws JSONException {
        JSONArray inputVars = getInputVar();
        // A missing or null entry 11 falls back to entry 5 for the service.
        if (inputVars.isNull(11)){
            service = inputVars.getString(5);
        }else {
            service = inputVars.getString(11);
        }
        // Entry 1 is the element type, which Form dispatches on and showTitle compares; entry 8 is
        // the icon.
        element = inputVars.getString(1);
        icon = inputVars.getString(8);
    }

    public JSONObject getContent() throws JSONException {
        return this.sectionJson;
    }

    public List<Element> getOrderedElements() throws JSONException {
        List<String> elementKeys = initKeys();
        // Keys that both parse as ints compare numerically, so "2" sorts before "10"; if either
        // key does not parse, that pair falls back to string order.
        Collections.sort(elementKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                try {
                    return Integer.valueOf(Integer.parseInt(o1)).compareTo(Integer.parseInt(o2));
                }catch (NumberFormatException e){
                    return o1.compareTo(o2);
                }
            }
        });

        List<Element> orderedElements = new ArrayList<>();
        for (String key: elementKeys){
            // Every entry other than input_var must be a JSON array, or getJSONArray throws.
            orderedElements.add(new Element(sectionJson.getJSONArray(key)));
        }
        return orderedElements;
    }

    private JSONObject getElements() throws JSONException {
        List<String> elementKeys = initKeys();
        JSONObject elements = new JSONObject();
        for (String key : elementKeys){
            elements.put(key, sectionJson.getJSONObject(key));
        }
        return elements;
    }

    /**
     * Collects every section key except input_var and sorts them as plain strings, so "10" comes
     * before "2" unless a caller sorts them again.
     */
    private List<String> initKeys() throws JSONException {
        Iterator<String> keys = sectionJson.keys();
        List<String> elementKeys = new ArrayList<>();
        while (keys.hasNext()){
            String key = keys.next();
            if (key.equals("input_var")) continue;
            elementKeys.add(key);
        }
        Collections.sort(elementKeys);
        return elementKeys;
    }

    public JSONArray getInputVar() throws JSONException {
        return getContent().getJSONArray("input_var");
    }

    public String getIcon(){
        return icon;
    }

    public String getTitle(){
        return title;
    }

    public String getService(){
        return service;
    }

    public String getElement(){
        return element;
    }

    public boolean showTitle() throws JSONException {
        // The title is hidden only when input_var entry 1 is exactly "HIDDEN FORM"; a missing
        // entry throws instead of returning true.
        return !(getInputVar().getString(1).equals("HIDDEN FORM"));
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Hashtable<String, String> getParams() {
        return params;
    }

    public void updateParams(Hashtable<String, String> params){
        // The held table is passed as the winning side of mergeParams, so keys already present
        // keep their values and only new keys from the argument are added. Example: held {a=1}
        // updated with {a=5,c=3} becomes {a=1,c=3}.
        this.params = mergeParams(this.params, params);
    }
}
