/*
 * Saves a whole product listing as one JSON string in a single ProductsData column; no parsing
 * happens here, so the text is stored and returned as given.
 */
package ke.co.interintel.adaptiveui.datastore.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ProductsData")
public class ProductsData extends Model {
    @Column(name = "productsJson")
    String productsJson;

    public ProductsData(){
        super();
    }

    public ProductsData(String productsJson){
        super();
        this.productsJson=productsJson;
    }

    public String getProductsJson() {
        return productsJson;
    }

    public void setProductsJson(String productsJson) {
        this.productsJson = productsJson;
    }


}
