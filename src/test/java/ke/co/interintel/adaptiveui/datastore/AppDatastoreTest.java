package ke.co.interintel.adaptiveui.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store as the app opens it (AdaptiveUIApplication.onCreate initializes ActiveAndroid).
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatastoreTest {

    @Test
    public void savesReadsAndClearsTheAppSessionAndKeyData() {
        AppDatastore.saveAppData(AppDatastore.APP_INTERFACE, "{\"v\":1}");
        AppDatastore.saveAppData(AppDatastore.APP_INTERFACE, "{\"v\":2}");
        AppDatastore.saveSessionData("localhost", "session-1");
        AppDatastore.saveApiKeyData("localhost", "key-1");

        assertEquals("{\"v\":2}", AppDatastore.getAppData(AppDatastore.APP_INTERFACE).getAppData());
        assertEquals("session-1", AppDatastore.getSessionData("localhost").getSessionData());
        assertEquals("key-1", AppDatastore.getApiKeyData("localhost").getApiKey());
        assertNull(AppDatastore.getSessionData("wallet.example"));

        AppDatastore.deleteAllData();

        assertNull(AppDatastore.getAppData(AppDatastore.APP_INTERFACE));
        assertNull(AppDatastore.getSessionData("localhost"));
        assertNull(AppDatastore.getApiKeyData("localhost"));
    }

    @Test
    public void aSavedRowListsEveryRowOfItsTable() {
        AppDatastore.saveShopData("7", "Bread", "2", "400g", "100", "bread.png");
        AppDatastore.saveShopData("9", "Milk", "1", "500ml", "50", "milk.png");
        AppDatastore.savePosData("3", "Tea", "1", "250g", "120", "tea.png");

        assertEquals(2, AppDatastore.getShopData().get(0).posDataList().size());
        assertEquals(1, AppDatastore.getPosData().get(0).posDataList().size());
    }
}
