package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.ShopTesting.all;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.await;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.element;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.layout;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.show;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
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
}
