package ke.co.interintel.adaptiveui.interfaces;

import ke.co.interintel.adaptiveui.BaseActivity;

public interface StaticProductsListElement {
    void barcodePicked(BaseActivity activity, String barcode);
}
