/*
 * Flattens a tabular JSON source of "cols" and "rows" into one JSONObject per row. It keeps
 * per-column totals for number columns and turns href columns that carry a "links" object into
 * link descriptors. Each column is addressed by two names, its "label" and its "value" field, and
 * each ordinary cell is stored under both. The constructor does all the parsing; getItems, getSums
 * and getItemsGrouped only read what it built. The boolean flag chooses whether the table sits
 * under response.data_source or at the top level.
 */
package ke.co.interintel.adaptiveui.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceParser {
    /**
     * Parsed rows, in the order of the rows array.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Keyed by each number column's "value" field; each entry holds the column label as "name" and
     * the running total under "value".
     */
    private JSONObject sums;

    public ArrayList<JSONObject> getItems() {
        return items;
    }

    /**
     * Buckets rows by their string under key, keeping row order inside each bucket. A row without
     * that key is skipped after its stack trace is printed, and bucket order is whatever HashMap
     * gives.
     */
    public HashMap<String, ArrayList<JSONObject>> getItemsGrouped(String key) {
        HashMap<String, ArrayList<JSONObject>> itemsGrouped = new HashMap<>();
        for (JSONObject j : getItems()) {
            try {
                String k = j.getString(key);
                if (!itemsGrouped.containsKey(k)) {
                    itemsGrouped.put(k, new ArrayList<JSONObject>());
                }
                itemsGrouped.get(k).add(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemsGrouped;
    }

    public JSONObject getSums() {
        return sums;
    }

    /**
     * A missing wrapper, rows or cols array, column "type", "label" or "value", or a non-integer
     * number cell throws JSONException out of the constructor.
     */
    public DataSourceParser(JSONObject dataSourceArray, boolean nestedDataSource) throws JSONException {
        JSONArray dataSourceRows;
        JSONArray dataSourceCols;

        if (nestedDataSource) {
            dataSourceRows = dataSourceArray.getJSONObject("response").getJSONObject("data_source").getJSONArray("rows");
            dataSourceCols = dataSourceArray.getJSONObject("response").getJSONObject("data_source").getJSONArray("cols");
        } else {
            //simple datasource
            dataSourceRows = dataSourceArray.getJSONArray("rows");
            dataSourceCols = dataSourceArray.getJSONArray("cols");
        }
        sums = new JSONObject();
        for (int i = 0; i < dataSourceRows.length(); i++) {
            JSONObject j = new JSONObject();
            JSONArray links = new JSONArray();
            for (int n = 0; n < dataSourceCols.length(); n++) {
                // Sums are keyed by the column's "value" string, so two number columns sharing a
                // value add into one total. Example: a column with label Paid and value paid, and
                // rows [3] and [4], gives sums {"paid":{"name":"Paid","value":7}}. The cell is
                // also stored as text, because the href test below is a separate if.
                if (dataSourceCols.getJSONObject(n).getString("type").equals("number")) {
                    //initialize sum
                    if (!sums.has(dataSourceCols.getJSONObject(n).getString("value"))) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", dataSourceCols.getJSONObject(n).getString("label"));
                        obj.put("value", 0);
                        sums.put(dataSourceCols.getJSONObject(n).getString("value"), obj);
                    }
                    int s = sums.getJSONObject(dataSourceCols.getJSONObject(n).getString("value")).getInt("value") + dataSourceRows.getJSONArray(i).getInt(n);
                    sums.getJSONObject(dataSourceCols.getJSONObject(n).getString("value")).put("value", s);
                }
                // An href column without "links" is not dropped: it falls to the else branch, and
                // its cell is stored like ordinary data.
                if (dataSourceCols.getJSONObject(n).getString("type").equals("href") && dataSourceCols.getJSONObject(n).has("links")) {
                    //parse links
                    JSONObject linksObj = dataSourceCols.getJSONObject(n).getJSONObject("links");
                    Iterator<String> linkKeys = linksObj.keys();
                    while (linkKeys.hasNext()) {
                        String lk = linkKeys.next();
                        JSONObject ljs = linksObj.getJSONObject(lk);
                        JSONObject linkObject = new JSONObject();
                        // "service" and "icon" are read outside the try, so a link entry lacking
                        // either still aborts the constructor.
                        linkObject.put("service", ljs.getString("service"));
                        linkObject.put("icon", ljs.getString("icon"));
                        JSONObject params = new JSONObject();
                        // Each param value is looked up by name in this row's object as built so
                        // far, so it must name a column that comes earlier in cols. When that
                        // lookup or the params object fails, the link is still kept with params
                        // set to an empty string, so consumers must accept params as either a
                        // string or an object.
                        try {
                            Iterator<String> paramKeys = ljs.getJSONObject("params").keys();
                            while (paramKeys.hasNext()) {
                                String pk = paramKeys.next();
                                params.put(pk, j.getString(ljs.getJSONObject("params").getString(pk)));
                            }
                            linkObject.put("params", params);
                            links.put(linkObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        /*put blank params with keys for service and icon
                        so that the link is still kept */
                            linkObject.put("params", "");
                            links.put(linkObject);
                        }
                    }
                } else {
                    //parse other types of data
                    j.put(dataSourceCols.getJSONObject(n).getString("label"), dataSourceRows.getJSONArray(i).getString(n));
                    // Storing the cell under both label and value lets callers read it by either
                    // name; when the two names are equal, the second put just writes the same text
                    // again.
                    j.put(dataSourceCols.getJSONObject(n).getString("value"), dataSourceRows.getJSONArray(i).getString(n));
                }
            }
            j.put("links", links);
            items.add(j);
        }
    }

    public static void main(String[] args) {
    }
}
