/*
 * Static access layer over ActiveAndroid tables for app data, session data, API keys, navigation
 * paths, product JSON, and point-of-sale and shop line items. The keyed tables use upserts: the
 * save methods call the matching getter and update the returned row, or create one when the getter
 * gives null, then call save. Path, BarcodePath, PlacePath and ProductsData are each treated as a
 * single row, read without a filter. PosData and ShopData hold many rows per table and are
 * queried, updated or deleted by productItemId or by row id.
 */
package ke.co.interintel.adaptiveui.datastore;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import ke.co.interintel.adaptiveui.datastore.models.BarcodePath;
import ke.co.interintel.adaptiveui.datastore.models.Path;
import ke.co.interintel.adaptiveui.datastore.models.PlacePath;
import ke.co.interintel.adaptiveui.datastore.models.PosData;
import ke.co.interintel.adaptiveui.datastore.models.ProductsData;
import ke.co.interintel.adaptiveui.datastore.models.ShopData;

public class AppDatastore {

    /**
     * This is the only dataId that deleteAppData removes; AppData rows under other ids stay.
     */
    public static final String APP_INTERFACE = "1";
    

    /**
     * executeSingle yields the first matching row, or null when there is none; saveAppData relies
     * on that null to decide whether to insert.
     */
    public static AppData getAppData(String dataId) {
        return new Select()
                .from(AppData.class).where("dataId = ?", dataId)
                .executeSingle();
    }

    public static void deleteAppData(){
        new Delete().from(AppData.class).where("dataId = ?", APP_INTERFACE).execute();
    }

    public static SessionData getSessionData(String dataId) {
        return new Select()
                .from(SessionData.class).where("dataId = ?", dataId)
                .executeSingle();
    }

    public static void deleteSessionData(String dataId){
        new Delete().from(SessionData.class).where("dataId = ?", dataId).execute();
    }

    /**
     * The lookup comes before the save so an existing dataId is updated rather than duplicated.
     * save updates a loaded row in place and inserts a newly built one. Only the first match is
     * updated if several rows share the dataId.
     */
    public static void saveAppData(String dataId, String appData) {
        AppData entry = getAppData(dataId);
        if(entry != null) {
            // Already in database, just update the data
            entry.setAppData(appData);

        } else {
            // Not in database, create a new one
            entry = new AppData(dataId, appData);

        }

        // Save the entry
        entry.save();
    }

    /**
     * Same upsert as saveAppData, applied to SessionData rows.
     */
    public static void saveSessionData(String dataId, String sessionData) {
        SessionData entry = getSessionData(dataId);
        if(entry != null) {
            // Already in database, just update the data
            entry.setSessionData(sessionData);

        } else {
            // Not in database, create a new one
            entry = new SessionData(dataId, sessionData);

        }

        // Save the entry
        entry.save();
    }

    /**
     * Same upsert, applied to ApiKeyData rows.
     */
    public static void saveApiKeyData(String dataId, String apiKeyData) {
        ApiKeyData entry = getApiKeyData(dataId);
        if(entry != null) {
            // Already in database, just update the data
            entry.setApiKeyData(apiKeyData);

        } else {
            // Not in database, create a new one
            entry = new ApiKeyData(dataId, apiKeyData);

        }

        // Save the entry
        entry.save();
    }

    /**
     * getPath takes the first Path row without any filter, so the table acts as one record. This
     * overwrites that record, or creates it on first use.
     */
    public static void savePathData(int path, int animate) {
        Path pathEntry = getPath();

        if(pathEntry != null) {
            pathEntry.setPath(path, animate);

        } else {
            // Not in database, create a new one
            pathEntry = new Path(path, animate);
        }

        // Save the entry
        pathEntry.save();
    }

    /**
     * Single-row upsert like savePathData, for BarcodePath.
     */
    public static void saveBarcodePathData(int path, int animate) {
        BarcodePath entry = getBarcodePath();

        if(entry != null) {
            entry.setBarcodePath(path, animate);

        } else {
            // Not in database, create a new one
            entry = new BarcodePath(path, animate);
        }

        // Save the entry
        entry.save();
    }

    /**
     * Single-row upsert like savePathData, for PlacePath.
     */
    public static void savePlacePathData(int path, int animate) {
        PlacePath entry = getPlacePath();

        if(entry != null) {
            entry.setPlacePath(path, animate);

        } else {
            // Not in database, create a new one
            entry = new PlacePath(path, animate);
        }

        // Save the entry
        entry.save();
    }

    /**
     * Inserts a new row on every call, without checking productItemId. Saving the same item twice
     * gives two rows; to change the quantity of an item already stored, use updatePosData.
     */
    public static void savePosData(String productItemId,
                                   String productItemName,
                                   String productItemPrice,
                                   String productItemQuantity,
                                   String productItemImage,
                                   String productItemCategory) {

        // Save the entry
        new PosData(productItemId, productItemName, productItemPrice, productItemQuantity,
                productItemImage, productItemCategory).save();
    }

    /**
     * Inserts a new ShopData row on every call, with no duplicate check, like savePosData.
     */
    public static void saveShopData(String productItemId,
                                    String productItemName,
                                    String productItemPrice,
                                    String productItemQuantity,
                                    String productItemImage,
                                    String productItemCategory) {

        // Save the entry
        new ShopData(productItemId, productItemName, productItemPrice, productItemQuantity,
                productItemImage, productItemCategory).save();
    }

    /**
     * Empties five tables. Path, BarcodePath, PlacePath and ProductsData rows are kept.
     */
    public static void deleteAllData() {
        // Delete all data from tables
        new Delete().from(AppData.class).execute();
        new Delete().from(SessionData.class).execute();
        new Delete().from(ApiKeyData.class).execute();
        new Delete().from(ShopData.class).execute();
        new Delete().from(PosData.class).execute();
    }

    public static ApiKeyData getApiKeyData(String dataId) {
        return new Select()
                .from(ApiKeyData.class).where("dataId = ?", dataId)
                .executeSingle();
    }

    /**
     * Returns the first, and treated as the only, ProductsData row, or null before
     * saveProductsData has run.
     */
    public static ProductsData getProductsData() {
        return new Select()
                .from(ProductsData.class)
                .executeSingle();
    }

    public static Path getPath() {
        return new Select()
                .from(Path.class)
                .executeSingle();
    }

    public static BarcodePath getBarcodePath() {
        return new Select()
                .from(BarcodePath.class)
                .executeSingle();
    }

    public static PlacePath getPlacePath() {
        return new Select()
                .from(PlacePath.class)
                .executeSingle();
    }

    /**
     * After this call getBarcodePath returns null, so the next saveBarcodePathData creates a fresh
     * row.
     */
    public static void deleteBarcodeData(){
        new Delete().from(BarcodePath.class).execute();
    }

    public static List<PosData> getPosData() {
        return new Select()
                .all()
                .from(PosData.class)
                .execute();
    }

    /**
     * productItemId is not unique, because savePosData never checks for it, so this list can hold
     * several rows.
     */
    public static List<PosData> getPosData(String productItemId) {
        return new Select()
                .all()
                .from(PosData.class)
                .where("productItemId = ?", productItemId)
                .execute();
    }

    /**
     * "id" matches ActiveAndroid's primary-key column, named Id by default, because SQLite column
     * names are case-insensitive.
     */
    public static void deletePosData(long id) {
        // Delete entry from table
        new Delete().from(PosData.class).where("id = ?", id).execute();
    }

    /**
     * Sets the quantity on every row that has this productItemId, not only the first one.
     */
    public static void updatePosData(String productItemQuantity, String productItemId) {
        // Update entry in the table

        new Update(PosData.class)
                .set("productItemQuantity = ?", productItemQuantity)
                .where("productItemId = ?", productItemId)
                .execute();
    }

    /**
     * Returns only the first row with this productItemId, or null when there is none.
     */
    public static PosData getPosItem(String productItemId) {
        return new Select()
                .from(PosData.class).where("productItemId = ?", productItemId)
                .executeSingle();
    }

    public static void deleteAllPosData() {
        // Delete all data from tables
        new Delete().from(PosData.class).execute();
    }

    public static List<ShopData> getShopData() {
        return new Select()
                .all()
                .from(ShopData.class)
                .execute();
    }

    /**
     * Like getPosData(String), this can return several rows for one productItemId.
     */
    public static List<ShopData> getShopData(String productItemId) {
        return new Select()
                .all()
                .from(ShopData.class)
                .where("productItemId = ?", productItemId)
                .execute();
    }

    public static void deleteShopData(long id) {
        // Delete entry from table
        new Delete().from(ShopData.class).where("id = ?", id).execute();
    }

    public static void deleteAllShopData() {
        // Delete all data from tables
        new Delete().from(ShopData.class).execute();
    }

    /**
     * Updates every ShopData row that has this productItemId.
     */
    public static void updateShopData(String productItemQuantity, String productItemId) {
        // Update entry in the table

        new Update(ShopData.class)
                .set("productItemQuantity = ?", productItemQuantity)
                .where("productItemId = ?", productItemId)
                .execute();
    }

    public static ShopData getShopItem(String productItemId) {
        return new Select()
                .from(ShopData.class).where("productItemId = ?", productItemId)
                .executeSingle();
    }

    /**
     * Single-row upsert: the one ProductsData row gets the new JSON string, or is created if it
     * does not exist yet.
     */
    public static void saveProductsData(String productsResponse) {
        ProductsData entry = getProductsData();
        if(entry != null) {
            // Already in database, just update the data
            entry.setProductsJson(productsResponse);

        } else {
            // Not in database, create a new one
            entry = new ProductsData(productsResponse);

        }

        // Save the entry
        entry.save();
    }
}
