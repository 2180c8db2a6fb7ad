package ke.co.interintel.adaptiveui.interfaces;

import ke.co.interintel.adaptiveui.BaseActivity;

public interface BarcodeScannerElement {
    void barcodeTaken(BaseActivity activity, String barcode);
}
