package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.ShopTesting.all;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.await;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.element;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.layout;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.show;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.shoppingcart.ShoppingCart;
import ke.co.interintel.adaptiveui.elements.staticshop.StaticShop;

/**
 * J27: the SHOPPING CART and STATIC SHOP elements over the local cart (no backend needed).
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private HostActivity activity;
    private ShoppingCart cart;

    @Before
    public void setUp() throws Exception {
        activity = ShopTesting.host();
        AppDatastore.saveShopData("7", "Bread", "2", "400g", "100", "bread.png");
        AppDatastore.saveShopData("9", "Milk", "1", "500ml", "50", "milk.png");
        cart = show(activity, ShoppingCart.newInstance(activity), element("SHOPPING CART", "cart", "cart", ""));
        layout(cart);
    }

    @Test
    public void showsCountAndTotalsAndSubmitsIdAndQuantityPairs() {
        assertTrue(texts(cart).toString(), texts(cart).containsAll(Arrays.asList("2 Items", "KES 250.0", "KES 150.0",
                "Bread", "Qty: 2", "400g", "KSh 100", "Milk", "Qty: 1")));

        Pair<Boolean, Hashtable<String, String>> value = cart.getValue();

        assertTrue(value.first);
        assertEquals("7|2,9|1", value.second.get("cart"));
    }

    @Test
    public void quantityStepsStopAtOneAndRemovingAndClearingEmptyTheCart() throws Exception {
        all(cart, R.id.decrease).get(1).performClick();
        all(cart, R.id.increase).get(0).performClick();
        await(activity, () -> texts(cart).contains("KES 350.0"));
        assertEquals("1", AppDatastore.getShopItem("9").getProductItemQuantity());

        all(cart, R.id.imageViewRemove).get(1).performClick();
        await(activity, () -> texts(cart).contains("1 Items"));
        assertEquals("7|3", cart.getValue().second.get("cart"));

        cart.findViewById(R.id.delete_allproducts).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(activity, () -> texts(cart).contains("0 Items"));
        assertTrue(AppDatastore.getShopData().isEmpty());
        assertEquals("", cart.getValue().second.get("cart"));
    }

    @Test
    public void staticShopStartsWithTheSameTotals() {
        StaticShop shop = StaticShop.newInstance(activity);

        assertEquals("KES 250.0", ((TextView) shop.findViewById(R.id.text_totalOfItems)).getText().toString());
        assertEquals("KES 150.0", ((TextView) shop.findViewById(R.id.text_subTotal)).getText().toString());
    }

    /** Live threads running code of a class whose name starts with prefix. */
    static long threads(String prefix) {
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(prefix))).count();
    }

    @Test
    public void theCartPollsTheStoreOnlyWhileItIsShown() throws Exception {
        long timers = threads("java.util.TimerThread");
        activity.setContentView(new View(activity));
        await(activity, () -> threads("java.util.TimerThread") == timers - 1);

        activity.setContentView(cart);
        AppDatastore.saveShopData("5", "Tea leaves", "1", "250g", "120", "tea.png");
        await(activity, () -> texts(cart).contains("3 Items"));
    }

    @Test
    public void scrollingALongCartAndTypingAQuantityChangeOnlyThatRow() throws Exception {
        for (int i = 3; i <= 8; i++) {
            AppDatastore.saveShopData("" + i, "Item " + i, "" + i, "1kg", "10", "item.png");
        }
        await(activity, () -> texts(cart).contains("8 Items"));
        RecyclerView rows = cart.findViewById(R.id.post_list);
        cart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cart.layout(0, 0, 1080, 600);
        rows.scrollBy(0, 5000);
        rows.scrollBy(0, -5000);

        ((EditText) all(rows, R.id.integer_number).get(0)).setText("4");

        List<String> quantities = new ArrayList<>();
        for (ShopData item : AppDatastore.getShopData()) {
            quantities.add(item.getProductItemQuantity());
        }
        assertEquals(Arrays.asList("4", "1", "3", "4", "5", "6", "7", "8"), quantities);
    }

    @Test
    public void aRemovedRowLeavesTheListAtOnce() {
        all(cart, R.id.imageViewRemove).get(0).performClick();
        layout(cart);

        assertFalse(texts(cart).toString(), texts(cart).contains("Bread"));
        assertTrue(texts(cart).contains("Milk"));
    }

    @Test
    public void aTypedQuantityStaysAtLeastOneAndOneTooLargeIsRefused() {
        EditText milk = (EditText) all(cart, R.id.integer_number).get(1);
        milk.setText("01");
        all(cart, R.id.decrease).get(1).performClick();
        assertEquals(1, Integer.parseInt(AppDatastore.getShopItem("9").getProductItemQuantity()));

        milk.setText("99999999999");
        assertEquals(1, Integer.parseInt(milk.getText().toString()));
        assertEquals(1, Integer.parseInt(AppDatastore.getShopItem("9").getProductItemQuantity()));
    }

    @Test
    public void staticShopCountsItsItemsAndPollsOnlyWhileShown() throws Exception {
        String poller = StaticShop.class.getName() + "$";
        long polling = threads(poller);
        StaticShop shop = StaticShop.newInstance(activity);
        assertEquals("2 Items", ((TextView) shop.findViewById(R.id.text_numberOfItems)).getText().toString());

        activity.setContentView(shop);
        await(activity, () -> threads(poller) == polling + 1);
        activity.setContentView(cart);
        await(activity, () -> threads(poller) == polling);

        activity.setContentView(shop);
        AppDatastore.saveShopData("5", "Tea leaves", "1", "250g", "120", "tea.png");
        await(activity, () -> texts(shop).contains("3 Items"));
    }

    @Test
    public void staticShopAddsNoProductThatHasNoPrice() throws Exception {
        StaticShop shop = StaticShop.newInstance(activity);
        JSONObject link = new JSONObject().put("service", "ADD TO CART").put("icon", "add")
                .put("params", new JSONObject().put("product_id", "id"));
        JSONArray cols = new JSONArray()
                .put(new JSONObject().put("label", "id").put("value", "id").put("type", "string"))
                .put(new JSONObject().put("label", "name").put("value", "name").put("type", "string"))
                .put(new JSONObject().put("label", "kind").put("value", "kind").put("type", "string"))
                .put(new JSONObject().put("label", "add").put("value", "add").put("type", "href")
                        .put("links", new JSONObject().put("add", link)));
        JSONArray rows = new JSONArray().put(new JSONArray().put("11").put("Gift card").put("voucher").put(""));
        shop.populateData(new JSONObject().put("response",
                new JSONObject().put("data_source", new JSONObject().put("cols", cols).put("rows", rows))));
        activity.setContentView(shop);
        layout(shop);

        all(shop, R.id.buttonAddCart).get(0).performClick();

        assertEquals(2, AppDatastore.getShopData().size());
    }
}
