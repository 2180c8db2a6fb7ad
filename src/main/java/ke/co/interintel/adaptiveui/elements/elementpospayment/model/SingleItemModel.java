package ke.co.interintel.adaptiveui.elements.elementpospayment.model;

import org.json.JSONObject;

/**
 * One payment method row (DataSourceParser item): its name, and the whole row for the icon and
 * description columns.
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
