package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.dialogs.CartDialogActivity;
import ke.co.interintel.adaptiveui.dialogs.DataListDialogActivity;
import ke.co.interintel.adaptiveui.elements.imageinput.ElementImageInput;
import ke.co.interintel.adaptiveui.elements.shoppingscanbtn.StaticProductBarcode;

/**
 * J24/J26: SHOP PRODUCTS SECTION shows the catalogue by section; SHOPPING SCAN BTN on a shop
 * screen (the records or the cart screen) adds the product whose barcode the scanner returns;
 * an IMAGE INPUT on those screens uploads a picked photo.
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

    /** The first IMAGE INPUT under view, or null. */
    private static ElementImageInput imageInput(View view) {
        if (view instanceof ElementImageInput) {
            return (ElementImageInput) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ElementImageInput found = imageInput(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses the gallery on the Photo field and answers the pick with picked. */
    private static void pick(BaseActivity screen, ElementImageInput photo, Uri picked) {
        photo.findViewById(R.id.editText).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * On the screen's Profile form, the Photo field takes a PNG photo over 200 KB from the gallery
     * and leaves the user's file as it was; a photo the app can't read is refused.
     */
    private void pickOn(BaseActivity screen) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ViewGroup cards = screen.findViewById(R.id.post_list);
        waitFor("the profile form", () -> imageInput(cards) != null);
        ElementImageInput photo = imageInput(cards);
        File file = File.createTempFile("photo", ".png");
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, noise.nextInt());
            }
        }
        ImageIO.write(image, "png", file);
        byte[] original = Files.readAllBytes(file.toPath());
        assertTrue(original.length > 200 * 1000);

        pick(screen, photo, Uri.fromFile(file));
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
        String uploading = ((TextView) photo.findViewById(R.id.editText)).getText().toString();
        assertTrue(uploading, uploading.startsWith("Uploading ") && uploading.endsWith(".jpg ..."));

        // A provider's photo that can't be read here (a cloud photo, offline).
        Uri offline = Uri.parse("content://ke.co.interintel.adaptiveui.cloud/photo.png");
        shadowOf(screen.getContentResolver()).registerInputStream(offline, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("offline");
            }
        });
        pick(screen, photo, offline);
        assertEquals("Cannot upload file to server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onTheRecordsScreenAPickedPhotoIsUploadedAndTheUsersFileKept() throws Exception {
        Intent profile = new Intent(activity, DataListDialogActivity.class).putExtra("service", "PROFILE MENU")
                .putExtra("params", new HashMap<String, String>());

        pickOn(Robolectric.buildActivity(DataListDialogActivity.class, profile).setup().get());
    }

    @Test
    public void onTheCartScreenAPickedPhotoIsUploadedAndTheUsersFileKeptToo() throws Exception {
        serviceCall("PROFILE MENU");
        Intent profile = new Intent(activity, CartDialogActivity.class).putExtra("service", "PROFILE MENU")
                .putExtra("payload", activity.serviceReplies.get(0).toString());

        pickOn(Robolectric.buildActivity(CartDialogActivity.class, profile).setup().get());
    }
}
