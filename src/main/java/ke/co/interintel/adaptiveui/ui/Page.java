/*
 * Builds one page of the interface from its JSON. Entries 0 and 1 of "section_var" give the title
 * and icon, and every other key is a tab group whose entries become Tab objects. Tabs are created
 * up front in the constructor, in sorted group order, and can later be read or replaced by
 * position.
 */
package ke.co.interintel.adaptiveui.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page {
    private String title;
    private String icon;
    private JSONObject pageJson;
    private String key;
    private List<Tab> tabs;
    /**
     * A missing or short section_var throws JSONException. setPageJson must run before initTabs,
     * because initTabs reads pageJson.
     */
    public Page(String key, JSONObject json) throws JSONException {
        this.key = key;
        JSONArray sectionVar = json.getJSONArray("section_var");
        setTitle(sectionVar.getString(0));
        setIcon(sectionVar.getString(1));
        setPageJson(json);
        tabs = initTabs();
    }

    public String getTitle() {
        // The stored title stays as received; title casing is applied on each read.
        return Utils.toTitleCase(title);
    }

    public int getKey(){
        // Throws NumberFormatException when the page key is not an integer string.
        return Integer.parseInt(key);
    }

    public String getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPageJson(JSONObject pageContent) {
        pageJson = pageContent;
    }

    public JSONObject getPageJson() {
        return pageJson;
    }

    public List<Tab> getTabs(){
        return this.tabs;
    }

    public List<Tab> initTabs() throws JSONException {
        List<Tab> Tabs = new ArrayList<>();
        Iterator<String> tabIndices = pageJson.keys();
        List<String> tabKeys = new ArrayList<>();
        while (tabIndices.hasNext()){
            String key = tabIndices.next();
            if (key.equals("section_var")) continue;
            tabKeys.add(key);
        }
        // Group keys sort as strings, so "10" comes before "2".
        Collections.sort(tabKeys);
        for (String key : tabKeys){
            JSONObject tab = pageJson.getJSONObject(key);
            Iterator<String> i = tab.keys();
            // Within a group, each key except page_var becomes its own Tab, in the object's key
            // iteration order, so one group can yield several tabs.
            while (i.hasNext()){
                String k = i.next();
                if (k.equals("page_var")) continue;
                Tabs.add(new Tab(this, tab, k));
            }
        }
        return Tabs;
    }

    public void setTab(int i, Tab tab){
        // Replaces the tab in place; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        tabs.set(i, tab);
    }

    public Tab getTab(int i) {
        return tabs.get(i);
    }
}
