package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.dialogs.CartDialogActivity;
import ke.co.interintel.adaptiveui.dialogs.DataListDialogActivity;
import ke.co.interintel.adaptiveui.elements.shoppingscanbtn.StaticProductBarcode;

/**
 * J24/J26: SHOP PRODUCTS SECTION shows the catalogue by section; SHOPPING SCAN BTN on a shop
 * screen (the records or the cart screen) adds the product whose barcode the scanner returns.
 */
@Config(qualifiers = "w480dp-h8000dp")
public class ShopScreenTest extends ServerScreenTest {

    @Test
    public void aislesShowEachSectionWithItsProducts() throws Exception {
        View aisles = showAppCard(feed("Departments", "", element("Aisles", "SHOP PRODUCTS SECTION", "", "",
                "aisle", "products", "", "", "", false, "", "DATA SOURCE"))).getChildAt(0);
        waitFor("the sections", () -> ShopTesting.all(aisles, R.id.itemTitle).size() == 3);

        Map<String, List<String>> sections = new TreeMap<>();
        for (View title : ShopTesting.all(aisles, R.id.itemTitle)) {
            List<String> names = new ArrayList<>();
            for (View name : ShopTesting.all((View) title.getParent(), R.id.tvTitle)) {
                names.add(((TextView) name).getText().toString());
            }
            sections.put(((TextView) title).getText().toString(), names);
        }
        assertEquals("{Breakfast=[Milk, Bread, Tea leaves], Cleaning=[Bath soap], Pantry=[Sugar, Rice]}",
                sections.toString());
    }

    /** Taps the scan button and answers the scan as the scanner app does. */
    private static void scan(BaseActivity screen, StaticProductBarcode button, int resultCode, String code) {
        button.findViewById(R.id.layout_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
        assertEquals(250, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, resultCode,
                code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
    }

    /**
     * On the shop screen (the SHOP MENU reply's first tab), scans with the button of its "Scan and
     * search" card: a known code, an unknown one, then a cancelled scan.
     */
    private void scanOn(BaseActivity screen) {
        ViewGroup cards = screen.findViewById(R.id.post_list);
        waitFor("the shop's cards", () -> cards.getChildCount() == 4);
        View scanCard = cards.getChildAt(3);
        assertTrue(texts(scanCard).toString(), texts(scanCard).contains("Scan"));
        ViewGroup scanElements = scanCard.findViewById(R.id.cv_linear_layout);
        StaticProductBarcode button = (StaticProductBarcode) scanElements.getChildAt(0);

        scan(screen, button, Activity.RESULT_OK, "6001234000059");
        assertEquals("Added to cart ", ShadowToast.getTextOfLatestToast());
        assertEquals("Tea leaves", AppDatastore.getShopItem("5").getProductItemName());
        assertEquals("1", AppDatastore.getShopItem("5").getProductItemQuantity());

        scan(screen, button, Activity.RESULT_OK, "6009999999999");
        assertEquals("Product Not Found ", ShadowToast.getTextOfLatestToast());

        scan(screen, button, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppDatastore.getShopData().size());
    }

    /** The catalogue, as a product list leaves it for the scan and search buttons. */
    private void loadCatalogue() throws Exception {
        showAppCard(feed("Order from the list", "PLACE ORDER", element("Products", "STATIC PRODUCTS LIST", "", "",
                "cart", "products", "", "", "", false, "", "DATA SOURCE")));
        waitFor("the catalogue", () -> AppDatastore.getProductsData() != null);
    }

    @Test
    public void onTheRecordsScreenAScannedProductGoesIntoTheCartAndAnUnknownCodeIsRefused() throws Exception {
        loadCatalogue();
        Intent shop = new Intent(activity, DataListDialogActivity.class).putExtra("service", "SHOP MENU")
                .putExtra("params", new HashMap<String, String>());

        scanOn(Robolectric.buildActivity(DataListDialogActivity.class, shop).setup().get());
    }

    @Test
    public void onTheCartScreenAScannedProductGoesIntoTheCartToo() throws Exception {
        loadCatalogue();
        serviceCall("SHOP MENU");
        Intent shop = new Intent(activity, CartDialogActivity.class).putExtra("service", "SHOP MENU")
                .putExtra("payload", activity.serviceReplies.get(0).toString());

        scanOn(Robolectric.buildActivity(CartDialogActivity.class, shop).setup().get());
    }
}
