package ke.co.interintel.adaptiveui.BarcodeScanner;

import android.os.Bundle;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;

/**
 * The app's scan screen: the camera preview of a DecoratedBarcodeView, set up from the scan intent
 * (formats, camera, prompt, as IntentIntegrator puts them). The first code read is returned as
 * IntentIntegrator.parseActivityResult reads it; leaving the screen returns RESULT_CANCELED.
 */
public class BarcodeCaptureActivity extends BaseActivity implements BarcodeCallback {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        setResult(RESULT_OK, CaptureManager.resultIntent(result, null));
        finish();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
