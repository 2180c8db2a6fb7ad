package ke.co.interintel.adaptiveui.elements.shopproductslist.model;

import org.json.JSONObject;

/**
 * One product row as DataSourceParser gives it. The object is kept as it is; name and image are
 * read from it, and are "" when the row has none.
 */
public class SingleItemModel {
    private final JSONObject item;

    public SingleItemModel(JSONObject item) {
        this.item = item;
    }

    public String getName() {
        return item.optString("name");
    }

    public JSONObject getItem() {
        return item;
    }

    public String getImage() {
        return item.optString("image");
    }
}
