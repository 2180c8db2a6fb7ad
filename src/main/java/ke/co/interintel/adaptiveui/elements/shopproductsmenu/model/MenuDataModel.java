/*
 * Holds a menu's header title and its list of SingleMenuItemModel entries, filled either through
 * the two-argument constructor or through the empty constructor followed by the setters.
 */
package ke.co.interintel.adaptiveui.elements.shopproductsmenu.model;

import java.util.ArrayList;

public class MenuDataModel {

    private String headerTitle;
    private ArrayList<SingleMenuItemModel> allItemsInMenu;

    public MenuDataModel() {

    }

    public MenuDataModel(String headerTitle, ArrayList<SingleMenuItemModel> allItemsInMenu) {
        this.headerTitle = headerTitle;
        // The caller's list reference is stored as is, so later changes to that list show up in
        // this model.
        this.allItemsInMenu = allItemsInMenu;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<SingleMenuItemModel> getAllItemsInMenu() {
        return allItemsInMenu;
    }

    public void setAllItemsInMenu(ArrayList<SingleMenuItemModel> allItemsInMenu) {
        this.allItemsInMenu = allItemsInMenu;
    }
}
