package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.ShopTesting.all;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.await;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.element;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.layout;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.show;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.shoppingscanbtn.StaticProductBarcode;
import ke.co.interintel.adaptiveui.elements.staticproductslist.StaticProductList;
import ke.co.interintel.adaptiveui.elements.staticproductslist.StaticProductSearch;

/**
 * J25 and J26: products go into the local cart from the STATIC PRODUCTS LIST sheet or by a scanned
 * barcode, and the search button finds them by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {
    private HostActivity activity;
    private StaticProductList list;

    @Before
    public void setUp() throws Exception {
        activity = ShopTesting.host();
        list = show(activity, StaticProductList.newInstance(activity),
                element("STATIC PRODUCTS LIST", "cart", "products", "DATA SOURCE"));
        await(activity, () -> texts(list).contains("Milk"));
    }

    /** Opens the add-to-cart sheet of the tile named name, taps + plusTaps times, then Add. */
    private void add(String name, int plusTaps) {
        List<View> names = all(list, R.id.tvKind);
        for (int i = 0; i < names.size(); i++) {
            if (((TextView) names.get(i)).getText().toString().equals(name)) {
                all(list, R.id.buttonAddCart).get(i).performClick();
            }
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int i = 0; i < plusTaps; i++) {
            sheet.findViewById(R.id.plus).performClick();
        }
        sheet.findViewById(R.id.buttonAddToCart).performClick();
    }

    @Test
    public void addingPutsTheQuantityInTheCartAndAddingAgainRaisesIt() {
        add("Milk", 2);

        List<ShopData> cart = AppDatastore.getShopData();
        assertEquals(1, cart.size());
        assertEquals(Arrays.asList("1", "Milk", "3", "500ml", "60"), Arrays.asList(cart.get(0).getProductItemId(),
                cart.get(0).getProductItemName(), cart.get(0).getProductItemQuantity(),
                cart.get(0).getProductItemKind(), cart.get(0).getProductItemUnitPrice()));
        assertEquals("Added to Cart ", ShadowToast.getTextOfLatestToast());

        add("Milk", 1);

        assertEquals(1, AppDatastore.getShopData().size());
        assertEquals("5", AppDatastore.getShopItem("1").getProductItemQuantity());
    }

    @Test
    public void searchFindsAProductByPartOfItsName() throws Exception {
        StaticProductSearch search = StaticProductSearch.newInstance(activity);
        search.setElementProperties(element("SHOPPING CHECKOUT BTN", "search", "products", "DATA SOURCE"));
        search.findViewById(R.id.layout_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView results = dialog.findViewById(R.id.recycler_view);

        ((SearchView) dialog.findViewById(R.id.search_product)).setQuery("MIL", false);
        layout(results);

        assertEquals(Arrays.asList("Milk", "Kes. 60", "Add"), texts(results));
    }

    @Test
    public void aScannedBarcodeOfAProductAddsItAndAnUnknownOneIsRefused() throws Exception {
        StaticProductBarcode scan = StaticProductBarcode.newInstance(activity);
        scan.setElementProperties(element("SHOPPING SCAN BTN", "scan", "products", "DATA SOURCE"));
        scan.findViewById(R.id.layout_btn).performClick();
        assertEquals("com.google.zxing.client.android.SCAN",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        scan.barcodePicked(activity, "6001234000059 ");

        assertEquals("Added to cart ", ShadowToast.getTextOfLatestToast());
        assertEquals("Tea leaves", AppDatastore.getShopItem("5").getProductItemName());
        assertEquals("1", AppDatastore.getShopItem("5").getProductItemQuantity());

        scan.barcodePicked(activity, "6009999999999");

        assertEquals("Product Not Found ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppDatastore.getShopData().size());
        assertNull(AppDatastore.getBarcodePath());
    }
}
