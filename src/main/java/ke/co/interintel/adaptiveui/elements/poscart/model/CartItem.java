package ke.co.interintel.adaptiveui.elements.poscart.model;

import org.json.JSONObject;

/**
 * One line of the server cart, kept as the row object of its data source.
 */
public class CartItem {
    private final JSONObject item;

    public CartItem(JSONObject item) {
        this.item = item;
    }

    public JSONObject getItem() {
        return item;
    }
}
