/*
 * Flattens a tabular JSON source of parallel "cols" and "rows" arrays into one JSONObject per row,
 * keyed by column label. Along the way it keeps running totals for number columns and turns href
 * columns into link descriptors. All the work happens in the constructor; the getters return what
 * it built, and getItemsGrouped buckets those rows by the value of one field. The boolean flag
 * chooses whether the table sits under response.data_source or at the top level.
 */
package ke.co.interintel.adaptiveui.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataListSourceParser {
    /**
     * One entry per row, in the order of the rows array, filled only by the constructor.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Maps each number column's label to an object whose "name" is the label and whose "label"
     * holds the running total over all rows.
     */
    private JSONObject sums;

    public ArrayList<JSONObject> getItems() {
        return items;
    }

    /**
     * Buckets the parsed rows by their string under key, keeping row order within each bucket. A
     * row lacking the key makes getString throw, so it is left out of every bucket after its stack
     * trace is printed. Bucket order follows HashMap, not row order.
     */
    public HashMap<String, ArrayList<JSONObject>> getItemsGrouped(String key){
        HashMap<String, ArrayList<JSONObject>> itemsGrouped = new HashMap<>();
        for (JSONObject j : getItems()){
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
     * Throws JSONException when the wrapper, the rows or cols array, a column's "type" or "label",
     * or a number cell is missing or unreadable, so no partly built parser is returned.
     */
    public DataListSourceParser(JSONObject dataSource, boolean dataSourceArray) throws JSONException {
        JSONArray rows;
        JSONArray cols;
        if (dataSourceArray) {
            rows = dataSource.getJSONObject("response").getJSONObject("data_source").getJSONArray("rows");
            cols = dataSource.getJSONObject("response").getJSONObject("data_source").getJSONArray("cols");
        }else {
            //simple datasource
            rows = dataSource.getJSONArray("rows");
            cols = dataSource.getJSONArray("cols");
        }
        sums = new JSONObject();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject j = new JSONObject();
            JSONArray links = new JSONArray();
            for (int n = 0; n < cols.length(); n++) {
                // A number column is summed here, and because the href test below is a separate
                // if, its cell is also stored as text in the else branch. Example: one column
                // labelled Amount with rows [5] and [7] leaves sums as
                // {"Amount":{"name":"Amount","label":12}}.
                if(cols.getJSONObject(n).getString("type").equals("number")){
                    //initialize sum
                    if (!sums.has(cols.getJSONObject(n).getString("label"))){
                        JSONObject obj = new JSONObject();
                        obj.put("name", cols.getJSONObject(n).getString("label"));
                        obj.put("label", 0);
                        sums.put(cols.getJSONObject(n).getString("label"), obj);
                    }
                    // getInt throws if the cell cannot be read as an int, which aborts the whole
                    // constructor.
                    int s = sums.getJSONObject(cols.getJSONObject(n).getString("label")).getInt("label") + rows.getJSONArray(i).getInt(n);
                    sums.getJSONObject(cols.getJSONObject(n).getString("label")).put("label", s);
                }
                // Each entry of the column's "links" object becomes a descriptor with service,
                // icon and params. Each param value is looked up by name in the row object built
                // so far, so the column it names must come earlier in cols; otherwise getString
                // throws and the constructor fails.
                if(cols.getJSONObject(n).getString("type").equals("href")){
                    //parse links
                    JSONObject linksObj = cols.getJSONObject(n).getJSONObject("links");
                    Iterator<String> linkKeys = linksObj.keys();
                    while (linkKeys.hasNext()){
                        String lk = linkKeys.next();
                        JSONObject ljs = linksObj.getJSONObject(lk);
                        JSONObject lobj = new JSONObject();
                        lobj.put("service", ljs.getString("service"));
                        lobj.put("icon", ljs.getString("icon"));
                        JSONObject params = new JSONObject();
                        Iterator<String> paramKeys = ljs.getJSONObject("params").keys();
                        while (paramKeys.hasNext()){
                            String pk = paramKeys.next();
                            params.put(pk, j.getString(ljs.getJSONObject("params").getString(pk)));
                        }
                        lobj.put("params", params);
                        links.put(lobj);
                    }
                }else{
                    //parse other types of data
                    String v = "undefined";
                    // A cell that cannot be read as a string keeps the placeholder "undefined"
                    // instead of failing the row.
                    try {
                        v = rows.getJSONArray(i).getString(n);
                    }catch (JSONException e){

                    }
                    j.put(cols.getJSONObject(n).getString("label"), v);
                }
            }
            // Every item gets a "links" array, which is empty when the source has no href columns.
            j.put("links", links);
            items .add(j);
        }
    }

    public static void main(String[] args){
    }
}
