package ke.co.interintel.adaptiveui.elements.elementdatalist.model;

import org.json.JSONObject;

/**
 * One flattened data source row (DataSourceParser item), kept alongside the raw row.
 */
public class SingleItemModel {
    private JSONObject item;

    public SingleItemModel(JSONObject item) {
        this.item = item;
    }
}
