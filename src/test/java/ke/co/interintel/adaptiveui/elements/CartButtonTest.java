package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ke.co.interintel.adaptiveui.Platform;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.dialogs.CartDialogActivity;
import ke.co.interintel.adaptiveui.elements.shoppingcartbtn.ShoppingCartBtn2;
import ke.co.interintel.adaptiveui.elements.shoppingscanbtn.StaticProductBarcode;
import ke.co.interintel.adaptiveui.elements.staticproductslist.StaticProductSearch;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;

/**
 * J27/J28: SHOPPING CART BTN and FLOATING BAR count the local cart; the cart button opens
 * CartDialogActivity on its service's reply, and that screen checks the cart out.
 */
public class CartButtonTest extends ServerScreenTest {

    private static String badge(View button) {
        return ((TextView) button.findViewById(R.id.cart_quantity_label)).getText().toString();
    }

    @Test
    public void theButtonsCountTheCartAndOpenTheCartScreenWhichChecksOutAndEmptiesIt() throws Exception {
        AppDatastore.saveShopData("1", "Milk", "2", "500ml", "60", "milk.png");
        ReadyLinearLayout card = showAppCard(feed("Cart", "",
                element("Cart", "SHOPPING CART BTN", "", "", "cart_btn", "products", "", "", "", false, "",
                        "VIEW CART"),
                element("Cart", "FLOATING BAR", "", "", "cart_bar", "products", "", "", "", false, "", "VIEW CART")));
        assertEquals(4, card.getChildCount());
        assertTrue(card.getChildAt(1) instanceof StaticProductBarcode);
        assertTrue(card.getChildAt(2) instanceof StaticProductSearch);
        View button = card.getChildAt(0);
        View bar = card.getChildAt(3);
        assertTrue(bar instanceof ShoppingCartBtn2);
        assertEquals("1", badge(button));

        button.findViewById(R.id.layout_btn).performClick();
        assertEquals("Wait for Products to load ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppDatastore.saveShopData("5", "Tea leaves", "1", "250g", "120", "tea.png");
        waitFor("the badges", () -> badge(button).equals("2") && badge(bar).equals("2"));

        Intent[] opened = new Intent[1];
        waitFor("the cart screen", () -> {
            button.findViewById(R.id.layout_btn).performClick();
            return (opened[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertEquals(CartDialogActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("VIEW CART", opened[0].getStringExtra("service"));
        assertEquals("00", new JSONObject(opened[0].getStringExtra("payload")).getString("response_status"));

        CartDialogActivity screen =
                Robolectric.buildActivity(CartDialogActivity.class, Platform.delivered(opened[0])).setup().get();
        RecyclerView step = screen.findViewById(R.id.post_list);
        waitFor("the basket", () -> texts(step).contains("Place order"));
        List<String> basket = texts(step);
        assertTrue(basket.toString(),
                basket.containsAll(List.of("2 Items", "KES 240.0", "Milk", "Qty: 2", "Tea leaves")));

        payAndSubmit(step, "Airtel Money");
        String closing = "VIEW CART Was Successful now you can go back";
        waitFor("the order", () -> closing.equals(latestAlert()));
        List<String> order = texts(step);
        assertEquals(order.toString(), "3", order.get(order.indexOf("Items") + 1));
        assertEquals("KES 240", order.get(order.indexOf("Total") + 1));
        assertEquals(2, AppDatastore.getShopData().size());

        confirmAlert();
        assertTrue(AppDatastore.getShopData().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBarCountsTheCartOnlyWhileItIsShown() throws Exception {
        long timers = CartTest.threads("java.util.TimerThread");
        ShoppingCartBtn2 bar = ShoppingCartBtn2.newInstance(activity);
        activity.setContentView(bar);
        waitFor("its poller", () -> CartTest.threads("java.util.TimerThread") == timers + 1);
        activity.setContentView(new View(activity));
        waitFor("its poller to stop", () -> CartTest.threads("java.util.TimerThread") == timers);

        activity.setContentView(bar);
        AppDatastore.saveShopData("5", "Tea leaves", "1", "250g", "120", "tea.png");
        waitFor("the badge", () -> badge(bar).equals("1"));
    }
}
