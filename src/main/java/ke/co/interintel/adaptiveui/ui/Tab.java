/*
 * Wraps one tab's JSON: the page_var array gives the icon at index 1, and the object stored under
 * the raw title holds the feeds, each under its own key. The constructor walks those keys in
 * sorted order and builds a Feed for each. A feed whose input var has "BOTTOM FORM" at index 1 is
 * set aside as the bottom form, and the rest are numbered from zero. replaceAll writes the feed
 * list back under the same sorted keys, with the bottom form last.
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

public class Tab{

    private final Page page;
    private final JSONObject tabJson;
    private CharSequence title;
    private final String icon;
    private List<Feed> feedList;
    private boolean bottomFormFound = false;
    private Feed bottomForm;

    public Tab(Page page, JSONObject tabJson, String title) throws JSONException {
        this.page = page;
        this.tabJson = tabJson;
        this.title = title;
        this.icon = getPageVar().getString(1);
        initFeedList();
    }

    private JSONArray getPageVar() throws JSONException {
        return tabJson.getJSONArray("page_var");
    }

    private void replaceAll() throws JSONException {
        List<String> feedKeys = initKeys();
        //Clear JSON objects
        JSONObject feed = tabJson.getJSONObject(title.toString());
        for (String key: feedKeys){
            feed.remove(key);
        }
        //Populate JSON objects with feeds, each under its title and one of the keys, in order, and
        // the bottom form last
        int i = 0;
        for (Feed feedContent: feedList){
            // Each feed takes the next sorted key, so the feed list must not have grown since
            // construction; otherwise get(i) runs past the key count and throws
            // IndexOutOfBoundsException.
            feed.put(feedKeys.get(i++), new JSONObject().put(feedContent.getTitle(), feedContent.getContent()));
        }
        if (bottomFormFound) {
            feed.put(feedKeys.get(i), new JSONObject().put(bottomForm.getTitle(), bottomForm.getContent()));
        }
    }

    public void replaceFeed(Feed blankFeed) throws JSONException {
        // The argument is not read; the whole tab is rewritten from the current feed list.
        replaceAll();
    }

    private void initFeedList() throws JSONException {
        List<String> feedKeys = initKeys();
        feedList = new ArrayList<>(feedKeys.size());
        int i = 0;
        for (String key: feedKeys){
            JSONObject feedJson = tabJson.getJSONObject(title.toString()).getJSONObject(key);
            Feed feed = new Feed(this, feedJson, i);
            // If several feeds are bottom forms, the last in key order is kept. Only list feeds
            // advance i, so with keys a, b, c and b the bottom form, a and c get indices 0 and 1.
            if (feed.getInputVar().getString(1).equals("BOTTOM FORM")){
                bottomFormFound = true;
                bottomForm = feed;
            } else {
                feedList.add(feed);
                i++;
            }
        }
    }

    public boolean hasBottomForm(){
        return bottomFormFound;
    }

    public Feed getBottomForm(){
        return bottomForm;
    }

    private List<String> initKeys() throws JSONException {
        Iterator<?> jsonFeeds = tabJson.getJSONObject(title.toString()).keys();
        List<String> feedKeys = new ArrayList<>();
        while(jsonFeeds.hasNext()){
            String feedKey = (String) jsonFeeds.next();
            feedKeys.add(feedKey);
        }
        // Sorting is by string, so key "10" comes before "2". It gives a fixed order, since
        // JSONObject does not guarantee key order.
        Collections.sort(feedKeys);
        return feedKeys;
    }

    public JSONObject getTabJson(){
        return tabJson;
    }

    private JSONObject getTabContent() throws JSONException {
        JSONObject tabContent = tabJson.getJSONObject(title.toString());
        Iterator<?> tabContentKeys = tabContent.keys();
        // Returns the object under the first key in iterator order, not sorted order; an empty tab
        // object throws NoSuchElementException.
        return tabContent.getJSONObject((String) tabContentKeys.next());
    }

    public CharSequence getTitle() throws JSONException {
        // Title-casing happens on each call; the stored title stays raw because it is the lookup
        // key.
        return Utils.toTitleCase(title.toString());
    }

    /**
     * Looks up the raw title, as the other lookups do, not the title-cased one getTitle returns.
     */
    public JSONObject getFeed() throws JSONException {
        return tabJson.getJSONObject(title.toString());
    }

    public String getIcon(){ return icon;}

    public List<Feed> getFeedList(){
        return feedList;
    }
}
