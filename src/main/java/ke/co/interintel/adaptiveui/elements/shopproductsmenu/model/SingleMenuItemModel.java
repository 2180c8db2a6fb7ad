package ke.co.interintel.adaptiveui.elements.shopproductsmenu.model;

import org.json.JSONArray;

/**
 * One category of the menu: its name and its sub-categories, each a {name, links} object.
 */
public class SingleMenuItemModel {
    private final String name;
    private final String url;
    private final JSONArray subCategories;

    public SingleMenuItemModel(String name, String url, JSONArray subCategories) {
        this.name = name;
        this.url = url;
        this.subCategories = subCategories;
    }

    public String getName() {
        return name;
    }

    public JSONArray getSubCategories() {
        return subCategories;
    }
}
