/*
 * Keeps one product line as a PosData row of id, name, quantity, kind, unit price and image, all
 * text columns managed by ActiveAndroid. Values arrive through the constructor, the bulk setter or
 * single setters, and reach the database only when the inherited save() runs. posDataList reads
 * the whole table back as new objects.
 */
package ke.co.interintel.adaptiveui.datastore.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "PosData")
public class PosData extends Model {

    /**
     * Every column, quantity and unit price included, is a String; nothing here checks that those
     * hold numbers, so callers must parse them and handle bad or null text.
     */
    @Column(name = "productItemId")
    private String productItemId;
    @Column(name = "productItemName")
    private String productItemName;
    @Column(name = "productItemQuantity")
    private String productItemQuantity;
    @Column(name = "productItemKind")
    private String productItemKind;
    @Column(name = "productItemUnitPrice")
    private String productItemUnitPrice;
    @Column(name = "productItemImage")
    private String productItemImage;

    /**
     * ActiveAndroid builds objects from stored rows through a no-argument constructor, so this one
     * must stay; every field starts null.
     */
    public PosData(){
        super();
    }

    /**
     * Arguments follow the column order above; since all six are Strings, the compiler cannot
     * catch two swapped ones, such as quantity and price.
     */
    public PosData(String productItemId,
                   String productItemName,
                   String productItemQuantity,
                   String productItemKind,
                   String productItemUnitPrice,
                   String productItemImage
    ){
        this.productItemId= productItemId;
        this.productItemName=productItemName;
        this.productItemQuantity=productItemQuantity;
        this.productItemKind=productItemKind;
        this.productItemUnitPrice=productItemUnitPrice;
        this.productItemImage=productItemImage;

    }

    public String getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(String productItemId) {
        this.productItemId = productItemId;
    }

    public String getProductItemName() {
        return productItemName;
    }

    public void setProductItemName(String productItemName) {
        this.productItemName = productItemName;
    }

    public String getProductItemQuantity() {
        return productItemQuantity;
    }

    public void setProductItemQuantity(String productItemQuantity) {
        this.productItemQuantity = productItemQuantity;
    }

    public String getProductItemKind() {
        return productItemKind;
    }

    public void setProductItemKind(String productItemKind) {
        this.productItemKind = productItemKind;
    }

    public String getProductItemUnitPrice() {
        return productItemUnitPrice;
    }

    public void setProductItemUnitPrice(String productItemUnitPrice) {
        this.productItemUnitPrice = productItemUnitPrice;
    }

    public String getProductItemImage() {
        return productItemImage;
    }

    public void setProductItemImage(String productItemImage) {
        this.productItemImage = productItemImage;
    }

    /**
     * Overwrites all six fields at once on an existing object, for example one already loaded,
     * without touching the database until save() is called.
     */
    public void setPosData(String productItemId,
                           String productItemName,
                           String productItemQuantity,
                           String productItemKind,
                           String productItemUnitPrice,
                           String productItemImage) {

        this.productItemId= productItemId;
        this.productItemName=productItemName;
        this.productItemQuantity=productItemQuantity;
        this.productItemKind=productItemKind;
        this.productItemUnitPrice=productItemUnitPrice;
        this.productItemImage=productItemImage;

    }

    /**
     * No column links one row to others, so the list is every row of the table.
     */
    public List<PosData> posDataList() {
        // Uses no field of this object, so any instance, saved or not, returns the same list, and
        // each call queries the database anew.
        return new Select().from(PosData.class).execute();
    }
}
