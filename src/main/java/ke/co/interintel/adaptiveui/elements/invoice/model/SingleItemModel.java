package ke.co.interintel.adaptiveui.elements.invoice.model;

import org.json.JSONObject;

/**
 * One invoice line (DataSourceParser item): its name and the whole row for the line total.
 */
public class SingleItemModel {
    private JSONObject item;

    public SingleItemModel(JSONObject item) {
        this.item = item;
    }

    /**
     * The row's "name" column; "" when the row has none.
     */
    public String getName() {
        return item.optString("name");
    }

    public JSONObject getItem() {
        return item;
    }
}
