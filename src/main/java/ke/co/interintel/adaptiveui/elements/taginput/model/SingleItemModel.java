package ke.co.interintel.adaptiveui.elements.taginput.model;

import org.json.JSONObject;

/**
 * One tag the user can pick: a data source row with its "name" shown in the list and whether it is
 * ticked.
 */
public class SingleItemModel {

    private final JSONObject item;
    private boolean checked;

    public SingleItemModel(JSONObject item) {
        this.item = item;
    }

    public String getName() {
        return item.optString("name");
    }

    public JSONObject getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
