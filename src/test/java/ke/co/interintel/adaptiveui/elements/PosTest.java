package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.ShopTesting.all;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.await;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.element;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.show;
import static ke.co.interintel.adaptiveui.elements.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ke.co.interintel.adaptiveui.AppDriver;
import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.elements.elementposproducts.ElementPosProducts;
import ke.co.interintel.adaptiveui.elements.poscart.PosCart;
import ke.co.interintel.adaptiveui.elements.staticpos.StaticPos;
import ke.co.interintel.adaptiveui.elements.staticpos.adapters.SectionListDataAdapter;
import ke.co.interintel.adaptiveui.elements.staticpos.adapters.SectionSearchProductAdapter;
import ke.co.interintel.adaptiveui.elements.staticpos.model.SingleItemModel;

/**
 * J29: point-of-sale tiles fill the local POS table; POS CART shows the backend's cart.
 */
@RunWith(RobolectricTestRunner.class)
public class PosTest {
    private HostActivity activity;

    @Before
    public void setUp() {
        activity = ShopTesting.host();
    }

    @Test
    public void staticPosTileAddsOneUnitAndTheTableShowsIt() throws Exception {
        StaticPos pos = show(activity, StaticPos.newInstance(activity),
                element("STATIC POS", "pos_items", "products", "DATA SOURCE"));
        await(activity, () -> texts(pos).contains("Fresh milk"));

        all(pos, R.id.buttonAddCart).get(0).performClick();
        assertEquals("Milk Added to Cart", ShadowToast.getTextOfLatestToast());
        all(pos, R.id.buttonAddCart).get(0).performClick();

        assertEquals("Milk Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppDatastore.getPosData().size());
        assertEquals("2", AppDatastore.getPosItem("1").getProductItemQuantity());
        await(activity, () -> texts(pos).containsAll(Arrays.asList("Milk", "500ml", "Qty: 2", "KES 60")));
    }

    @Test
    public void posProductsTileSavesARowEachTap() throws Exception {
        ElementPosProducts products = show(activity, ElementPosProducts.newInstance(activity),
                element("POS PRODUCTS", "pos_products", "products", "DATA SOURCE"));
        await(activity, () -> texts(products).contains("Bread"));

        all(products, R.id.buttonAddCart).get(1).performClick();
        all(products, R.id.buttonAddCart).get(1).performClick();

        assertEquals(2, AppDatastore.getPosData("2").size());
        assertEquals("55", AppDatastore.getPosData("2").get(0).getProductItemUnitPrice());
    }

    @Test
    public void posCartShowsTheServerCartsItems() throws Exception {
        AppDriver.addToCart(activity, "3", "2");

        PosCart cart = show(activity, PosCart.newInstance(activity), element("POS CART", "pos_cart", "cart", "DATA SOURCE"));
        await(activity, () -> texts(cart).contains("Sugar"));

        assertTrue(texts(cart).toString(), texts(cart).containsAll(Arrays.asList("Sugar", "1kg", "Qty: 2", "KES 150",
                "VIEW UPDATE CART ITEM", "VIEW DELETE CART ITEM")));
    }

    @Test
    public void searchResultsWithoutAPriceDoNotMergeIntoOneNamelessRow() throws Exception {
        ArrayList<SingleItemModel> found = new ArrayList<>();
        for (String id : new String[] {"7", "8"}) {
            found.add(new SingleItemModel(new JSONObject().put("id", id).put("name", "Soda " + id).put("kind", "300ml")
                    .put("links", new JSONArray().put(new JSONObject().put("service", "ADD TO CART")
                            .put("icon", "add").put("params", new JSONObject().put("product_id", id))))));
        }
        RecyclerView results = new RecyclerView(activity);
        results.setLayoutManager(new LinearLayoutManager(activity));
        results.setAdapter(new SectionSearchProductAdapter(activity, found, () -> { }));
        activity.setContentView(results);
        ShopTesting.layout(results);

        all(results, R.id.buttonAddCart).get(0).performClick();
        all(results, R.id.buttonAddCart).get(1).performClick();
        assertEquals(0, AppDatastore.getPosData("").size());

        // The STATIC POS tiles, too.
        results.setAdapter(new SectionListDataAdapter(activity, found, R.layout.list_singlepos_card, () -> { }));
        ShopTesting.layout(results);
        all(results, R.id.buttonAddCart).get(0).performClick();
        all(results, R.id.buttonAddCart).get(1).performClick();
        assertEquals(0, AppDatastore.getPosData("").size());
    }
}
