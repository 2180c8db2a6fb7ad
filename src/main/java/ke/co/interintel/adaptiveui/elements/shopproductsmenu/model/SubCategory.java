package ke.co.interintel.adaptiveui.elements.shopproductsmenu.model;

import org.json.JSONObject;

/**
 * One sub-category of the chosen category: its name, its links as JSON text and the whole object.
 */
public class SubCategory {
    private final String name;
    private final String url;
    private final JSONObject params;

    public SubCategory(String name, String url, JSONObject params) {
        this.name = name;
        this.url = url;
        this.params = params;
    }

    public String getName() {
        return name;
    }
}
