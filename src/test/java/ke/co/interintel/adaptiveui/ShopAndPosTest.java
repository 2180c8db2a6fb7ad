package ke.co.interintel.adaptiveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ke.co.interintel.adaptiveui.BarcodeScanner.BarcodeCaptureActivity;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;

/**
 * The shop and point-of-sale pages of the home screen, as a user works them.
 */
public class ShopAndPosTest extends AppDriver {

    /** The list is scrolled until the scan card shows whole, so it is no longer the list's fourth laid-out row. */
    @Test
    public void scansFromTheScanButtonOfACardScrolledIntoViewPutEachProductInTheCart() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Shop");
        RecyclerView list = (RecyclerView) card(home, 0).getParent().getParent();
        while (card(home, 3) == null || ((View) card(home, 3).getParent()).getBottom() > list.getHeight()) {
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Await.until(() -> AppDatastore.getProductsData() != null);

        for (String code : new String[] {"6001234000059", "6001234000011"}) {
            card(home, 3).findViewById(R.id.layout_btn).performClick();
            IntentForResult scan = openForResult(home);
            BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan.intent).setup().get();
            capture.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null));
            returnResult(home, scan, capture);
        }

        assertEquals("1", AppDatastore.getShopItem("5").getProductItemQuantity());
        assertEquals("1", AppDatastore.getShopItem("1").getProductItemQuantity());
    }

    @Test
    public void productDetailsFromTheProductListOpenAPopUpWhoseFormAddsToTheCart() throws Exception {
        LoginTemplate home = launch();
        openPage(home, "Shop");
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Milk") != null);

        tap(card(home, 1), "Milk");
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int details = 0;
        while (!menu.getAdapter().getItem(details).toString().equals("PRODUCT DETAILS")) {
            details++;
        }
        menu.performItemClick(null, details, 0);

        PopUpDialogActivity popUp = next(home);
        assertEquals("1", posted("PRODUCT DETAILS").getString("id"));
        View shown = popUp.findViewById(R.id.post_list);
        Await.until(() -> find(shown, "Add to cart") != null);
        tap(shown, "Add to cart");
        assertEquals("1", posted("ADD TO CART").getString("product_id"));
    }

    @Test
    public void aPosCartRowsActionsChangeTheServerCart() throws Exception {
        LoginTemplate home = launch();
        signedIn(home);
        addToCart(home, "1", "1");
        addToCart(home, "3", "1");
        home.onBackPressed();
        openPage(home, "Pos");
        Await.until(() -> card(home, 2) != null && find(card(home, 2), "Sugar") != null);

        tap(row(card(home, 2), "Milk"), "VIEW UPDATE CART ITEM");
        PopUpDialogActivity change = next(home);
        View form = change.findViewById(R.id.post_list);
        Await.until(() -> find(form, "Update") != null);
        ((TextInputLayout) form.findViewById(R.id.text_input_layout)).getEditText().setText("3");
        tap(form, "Update");
        assertEquals("3", posted("UPDATE CART ITEM").getString("quantity"));

        tap(row(card(home, 2), "Sugar"), "VIEW DELETE CART ITEM");
        PopUpDialogActivity remove = next(home);
        View ask = remove.findViewById(R.id.post_list);
        Await.until(() -> ask.findViewById(R.id.button) != null);
        ask.findViewById(R.id.button).performClick();
        posted("DELETE CART ITEM");

        home.onBackPressed();
        openPage(home, "Pos");
        Await.until(() -> find(card(home, 0), "Qty: 3") != null && find(card(home, 2), "Qty: 3") != null);
        assertNull(find(card(home, 0), "Sugar"));
        assertNull(find(card(home, 2), "Sugar"));
    }

    @Test
    public void theCounterShowsTheProductTilesAndATileTappedTwiceCountsTwo() throws Exception {
        LoginTemplate home = launch();
        signedIn(home);
        home.onBackPressed();
        openPage(home, "Pos");
        Await.until(() -> card(home, 1) != null && find(card(home, 1), "Fresh milk") != null);

        View tile = row(card(home, 1), "Fresh milk");
        tile.findViewById(R.id.buttonAddCart).performClick();
        tile.findViewById(R.id.buttonAddCart).performClick();
        assertEquals("2", AppDatastore.getPosItem("1").getProductItemQuantity());
    }

    /** The row of a list under root that shows text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
