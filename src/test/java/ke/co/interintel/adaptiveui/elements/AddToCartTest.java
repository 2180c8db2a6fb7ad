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
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.BarcodeScanner.BarcodeCaptureActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.shoppingscanbtn.ShoppingScanBtn;
import ke.co.interintel.adaptiveui.elements.shoppingscanbtn.StaticProductBarcode;
import ke.co.interintel.adaptiveui.elements.staticproductslist.StaticProductList;
import ke.co.interintel.adaptiveui.elements.staticproductslist.StaticProductSearch;
import ke.co.interintel.adaptiveui.elements.staticproductslist.adapters.SectionSearchProductAdapter;
import ke.co.interintel.adaptiveui.elements.staticproductslist.adapters.StaticProductListAdapter;
import ke.co.interintel.adaptiveui.elements.staticproductslist.model.SingleItemModel;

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
    public void aShoppingScanButtonOpensTheScannerWithItsService() throws Exception {
        ShoppingScanBtn scan = ShoppingScanBtn.newInstance(activity);
        scan.setElementProperties(element("SHOPPING SCAN BTN", "scan", "products", "SCAN PRODUCT"));
        scan.findViewById(R.id.button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeCaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SCAN PRODUCT", started.getStringExtra("service"));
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

    /** Opens the list's search and types query; gives the shown results. */
    private RecyclerView search(String query) {
        list.findViewById(R.id.button_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((SearchView) search.findViewById(R.id.search_product)).setQuery(query, false);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        layout(results);
        return results;
    }

    /** The add sheet of the first search result for query. */
    private Dialog searchSheet(String query) {
        search(query).getChildAt(0).findViewById(R.id.buttonAddCart).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchingNarrowsTheProductGridToo() {
        search("ric");
        View grid = list.findViewById(R.id.my_recycler_view);
        layout(activity.getWindow().getDecorView());

        List<View> names = all(grid, R.id.tvKind);
        assertEquals(1, names.size());
        assertEquals("Rice", ((TextView) names.get(0)).getText().toString());
    }

    @Test
    public void aClearedQuantityInTheSearchSheetIsNeitherCountedNorAdded() {
        Dialog sheet = searchSheet("milk");
        EditText quantity = sheet.findViewById(R.id.editQuantity);
        quantity.setText("");
        sheet.findViewById(R.id.minus).performClick();
        assertEquals("", quantity.getText().toString());
        sheet.findViewById(R.id.plus).performClick();
        assertEquals("1", quantity.getText().toString());
        quantity.setText("");
        sheet.findViewById(R.id.buttonAddToCart).performClick();
        assertEquals(0, AppDatastore.getShopData().size());

        quantity.setText("2");
        sheet.findViewById(R.id.buttonAddToCart).performClick();
        sheet = searchSheet("milk");
        ((EditText) sheet.findViewById(R.id.editQuantity)).setText("");
        sheet.findViewById(R.id.buttonAddToCart).performClick();
        assertEquals("2", AppDatastore.getShopItem("1").getProductItemQuantity());
    }

    @Test
    public void searchResultsWithoutAnIdDoNotMergeIntoOneNamelessRow() throws Exception {
        ArrayList<SingleItemModel> found = new ArrayList<>();
        for (String name : new String[] {"Soda", "Juice"}) {
            found.add(new SingleItemModel(new JSONObject().put("name", name).put("price", "50").put("kind", "300ml")
                    .put("description", name).put("links", new JSONArray().put(new JSONObject()
                            .put("service", "ADD TO CART").put("icon", "add").put("params", new JSONObject())))));
        }
        RecyclerView results = new RecyclerView(activity);
        results.setLayoutManager(new LinearLayoutManager(activity));
        results.setAdapter(new SectionSearchProductAdapter(activity, found));
        activity.setContentView(results);
        layout(results);

        for (View add : all(results, R.id.buttonAddCart)) {
            add.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            if (sheet != null && sheet.isShowing()) {
                sheet.findViewById(R.id.buttonAddToCart).performClick();
            }
        }
        assertEquals(0, AppDatastore.getShopData("").size());
    }

    /** The cart rows of the store in a list on the screen. */
    private RecyclerView cartRows() {
        AppDatastore.saveShopData("1", "Milk", "2", "500ml", "60", "milk.png");
        AppDatastore.saveShopData("2", "Bread", "5", "400g", "55", "bread.png");
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(new StaticProductListAdapter(activity, rows, AppDatastore.getShopData()));
        activity.setContentView(rows);
        layout(rows);
        return rows;
    }

    @Test
    public void aRemovedCartRowLeavesTheListAndTheOthersKeepTheirQuantities() {
        RecyclerView rows = cartRows();
        rows.getChildAt(0).findViewById(R.id.imageViewRemove).performClick();
        layout(rows);

        assertEquals(1, rows.getChildCount());
        assertEquals("Bread", texts(rows).get(0));
        ((EditText) rows.getChildAt(0).findViewById(R.id.integer_number)).setText("0");
        assertEquals("5", AppDatastore.getShopItem("2").getProductItemQuantity());
    }

    @Test
    public void aCartRowsQuantityStaysAtLeastOneAndOneTooLargeIsRefused() {
        RecyclerView rows = cartRows();
        EditText quantity = rows.getChildAt(0).findViewById(R.id.integer_number);
        quantity.setText("01");
        rows.getChildAt(0).findViewById(R.id.decrease).performClick();
        assertEquals("01", AppDatastore.getShopItem("1").getProductItemQuantity());

        quantity.setText("99999999999");
        assertEquals("01", quantity.getText().toString());
        assertEquals("01", AppDatastore.getShopItem("1").getProductItemQuantity());
    }

    @Test
    public void aRowReboundToAnotherProductLeavesTheFirstOnesQuantity() {
        RecyclerView rows = cartRows();
        StaticProductListAdapter adapter = (StaticProductListAdapter) rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        assertEquals("2", AppDatastore.getShopItem("1").getProductItemQuantity());
    }
}
