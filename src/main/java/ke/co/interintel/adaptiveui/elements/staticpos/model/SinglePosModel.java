/*
 * Plain holder for one point-of-sale line item: id, name, kind, image, and quantity and unit price
 * stored as text.
 */
package ke.co.interintel.adaptiveui.elements.staticpos.model;

public class SinglePosModel {
    /**
     * Boxed Integer, so it stays null until setProductItemId is called.
     */
    private Integer productItemId;
    private String productItemName;
    /**
     * Quantity and unit price are strings, so any arithmetic on them needs parsing first, and a
     * non-numeric value fails only at that point.
     */
    private String productItemQuantity;
    private String productItemKind;
    private String productItemUnitPrice;
    private String productItemImage;

    public Integer getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(Integer productItemId) {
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


}
