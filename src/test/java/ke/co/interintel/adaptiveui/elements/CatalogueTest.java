package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.ShopTesting.await;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.element;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.show;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.shopproductslist.ShopProductsList;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.ShopProductsMenu;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.model.SingleMenuItemModel;

/**
 * J24: the catalogue's products show, fetched from the backend's "products" data source.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private HostActivity activity;

    @Before
    public void setUp() {
        activity = ShopTesting.host();
    }

    @Test
    public void menuListsTheCategoriesAndTheChosenOnesGroups() throws Exception {
        ShopProductsMenu menu = show(activity, ShopProductsMenu.newInstance(activity),
                element("SHOP PRODUCTS MENU", "department", "products", "DATA SOURCE"));
        Spinner spinner = menu.findViewById(R.id.menu_spinner);
        await(activity, () -> spinner.getCount() == 4);

        String[] categories = new String[4];
        for (int i = 0; i < 4; i++) {
            categories[i] = ((SingleMenuItemModel) spinner.getItemAtPosition(i)).getName();
        }
        assertEquals(Arrays.asList("Dairy", "Bakery", "Groceries", "Household"), Arrays.asList(categories));

        spinner.setSelection(2);
        await(activity, () -> texts(menu.findViewById(R.id.menu_recycler_view)).size() == 3);
        assertEquals(Arrays.asList("Pantry", "Breakfast", "Pantry"), texts(menu.findViewById(R.id.menu_recycler_view)));
    }

    @Test
    public void productsListShowsEachProductWithItsPrice() throws Exception {
        ShopProductsList list = show(activity, ShopProductsList.newInstance(activity),
                element("SHOP PRODUCTS LIST", "products", "products", "DATA SOURCE"));
        await(activity, () -> texts(list).contains("Rice"));

        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList(
                "Milk", "Kes. 60", "Bread", "Kes. 55", "Bath soap", "Kes. 90", "Rice", "Kes. 260")));
    }
}
