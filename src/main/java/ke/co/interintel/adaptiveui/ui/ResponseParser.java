/*
 * Reads a server reply, given either as raw text or as a parsed JSONObject, and answers questions
 * about it. It reports whether the reply carries a section or an interface, and gives its page
 * list, session, host, status, and institution or gateway branding. Every accessor goes through
 * getJsonObject, and most then look under the "response" object. Nothing is cached, so raw text is
 * parsed again on each call, and any gap in the structure surfaces as a JSONException at the call
 * site.
 */
package ke.co.interintel.adaptiveui.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import ke.co.interintel.adaptiveui.datastore.AppDatastore;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * Each constructor sets only one of payload and json.
     */
    private String payload;
    private JSONObject json;

    public ResponseParser(String payload) {
        this.payload = payload;
    }
    public ResponseParser(JSONObject payload) {
        this.json = payload;
    }
    public String toString(){
        // Returns the raw text unchanged when built from a string; otherwise returns the object's
        // serialized form.
        if (payload != null) return payload;
        else return json.toString();
    }

    public boolean isSection() throws JSONException {
        return getResponse().has("get_section");
    }
    public boolean isCloseWindow() throws JSONException {
        return getResponse().has("close_window");
    }
    private JSONObject getPageInputs() throws JSONException {
        // Pages come from the section when the reply has get_section, and from the interface
        // otherwise.
        return (isInterface() ? getInterface() : getSection()).getJSONObject("this_page_inputs");
    }
    public List<Page> getPages() throws JSONException {
        JSONObject thisPageInputs = getPageInputs();
        Iterator<String> pageIterator = thisPageInputs.keys();
        List<String> pageKeys = new ArrayList<>();
        while (pageIterator.hasNext()){
            String key = pageIterator.next();
            pageKeys.add(key);
        }
        // Page keys must all be integer strings, or parseInt throws; sorting them numerically puts
        // "2" before "10".
        Collections.sort(pageKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.parseInt(o1) - Integer.parseInt(o2) ;
            }
        });
        List<Page> pages = new ArrayList<>(pageKeys.size());
        for (String key: pageKeys){
            pages.add(new Page(key, thisPageInputs.getJSONObject(key)));
        }
        return pages;
    }
    public boolean hasSession() throws JSONException {
        // Looks at the top level of the reply, not inside "response", as do getSession, getHost
        // and responseStatus.
        return getJsonObject().has("session_id");
    }
    private JSONObject getJsonObject() throws JSONException {
        // Parses the raw text again on every call, so a malformed payload throws from each
        // accessor, not just once.
        return json != null ? json : new JSONObject(payload);
    }
    public boolean isInterface() throws JSONException {
        // Any reply without get_section counts as an interface, even when it has no get_interface
        // either.
        return !isSection();
    }
    public JSONObject getSection() throws JSONException {
        return getResponse().getJSONObject("get_section");
    }
    public JSONObject getResponse() throws JSONException {
        return getJsonObject().getJSONObject("response");
    }
    public JSONObject getInterface() throws JSONException {
        JSONObject intf;
        // When get_interface is absent and response_status is "25", all stored app data is deleted
        // before the lookup is repeated. If the repeat also fails, its JSONException reaches the
        // caller.
        try {
            intf = getResponse().getJSONObject("get_interface");
        }catch (JSONException e){
            e.printStackTrace();
            try {
                if (responseStatus().equals("25")){
                    AppDatastore.deleteAllData();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            intf = getResponse().getJSONObject("get_interface");
        }
        return intf;
    }
    public boolean isInstitution() throws JSONException {
        return getResponse().has("get_institution_details");
    }
    public boolean isGateway() throws JSONException {
        // Gateway is the default: the gateway details key is used whenever get_institution_details
        // is absent.
        return !isInstitution();
    }
    private String getInstGateKey() throws JSONException {
        return isGateway() ? "get_gateway_details" : "get_institution_details";
    }
    public String getName() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("name");
    }
    public String getDefaultColor() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("default_color");
    }
    public String getAccentColor() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("accent_color");
    }
    public String getPrimaryColor() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("primary_color");
    }
    public String getSecondaryColor() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("secondary_color");
    }
    public boolean hasProfile() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).has("profile");
    }
    public UserProfile getProfile() throws JSONException {
        // Throws when the details object has no profile, so callers check hasProfile first.
        return new UserProfile(getResponse().getJSONObject(getInstGateKey()).getJSONObject("profile"));
    }
    public String getTagLine() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("tagline");
    }
    public String getBackgroundImage() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("background_image");
    }
    public String getLogo() throws JSONException {
        return getResponse().getJSONObject(getInstGateKey()).getString("logo");
    }
    public String getSession() throws JSONException {
        return getJsonObject().getString("session_id");
    }
    public String getHost() throws JSONException {
        return getJsonObject().getString("gateway_host");
    }

    public boolean isSucessfull() throws JSONException {
        // Success means a top-level response_status of exactly "00"; a missing status throws.
        return responseStatus().equals("00");
    }
    private String responseStatus() throws JSONException {
        return getJsonObject().getString("response_status");
    }
    public void getFeed(String pageIndex, String tabIndex){

    }
    public void getTabs(String pageIndex){

    }
    public void setTab(String pageIndex, String tabIndex, String feedIndex){

    }

    /**
     * Static shortcut for the JSONObject constructor.
     */
    public static ResponseParser parse(JSONObject payload){
        return new ResponseParser(payload);
    }
}
