package ke.co.interintel.adaptiveui.elements.barcodescanner;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BarcodeScanner.BarcodeCaptureActivity;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.BarcodeScannerElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Form element that reads a barcode with the app's scan screen and submits the code. The scan
 * result goes to the host activity (request 250), which finds this element by the card and element
 * indexes saved before the scan and hands it the code through barcodeTaken.
 */
public class BarcodeScanner extends FormElement implements ValueFormElement, BarcodeScannerElement {
    private static final int REQUEST_SCAN = 250;
    private static final String NO_CODE = "Please Scan a Code to Proceed";
    private TextView editText;
    private String value;
    private String prompt = "Scan";

    public BarcodeScanner(Context context) {
        super(context);
        initializeViews(context);
    }

    public BarcodeScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.barcode_scanner, this);
    }

    /**
     * The root of element_barcode_scanner is this class; the constructor inflates barcode_scanner.
     */
    public static BarcodeScanner newInstance(BaseActivity activity) {
        BarcodeScanner scanner = (BarcodeScanner) LayoutInflater.from(activity).inflate(R.layout.element_barcode_scanner, null);
        scanner.setActivity(activity);
        return scanner;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (TextView) findViewById(R.id.editText);
        FloatingActionButton fabScan = (FloatingActionButton) findViewById(R.id.fab_scan);
        OnClickListener scan = new OnClickListener() {
            @Override
            public void onClick(View view) {
                scan();
            }
        };
        editText.setOnClickListener(scan);
        fabScan.setOnClickListener(scan);
    }

    @Override
    public void setElementJson(JSONArray elementJson) {
        super.setElementJson(elementJson);
        try {
            prompt = "Scan " + elementJson.getString(0);
            editText.setHint(prompt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void scan() {
        // The result comes back to the activity, which looks this element up by these indexes.
        AppDatastore.saveBarcodePathData(getIndexCard(), getIndexElement());
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setCaptureActivity(BarcodeCaptureActivity.class);
        integrator.setPrompt(prompt);
        integrator.setRequestCode(REQUEST_SCAN);
        integrator.initiateScan();
    }

    @Override
    public void barcodeTaken(BaseActivity activity, String barcode) {
        setValue(barcode);
    }

    /**
     * Without a code the form is not sent: the field says so.
     */
    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> data = new Hashtable<>();
        if (value == null) {
            editText.setError(NO_CODE);
            data.put(getName(), NO_CODE);
            return Pair.create(false, data);
        }
        editText.setError(null);
        data.put(getName(), value);
        return Pair.create(true, data);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * An empty value or the text "null" (an element sent without a value) leaves the code as it is.
     */
    @Override
    public void setValue(String value) {
        if (!value.isEmpty() && !value.equals("null")) {
            this.value = value;
            editText.setText(value);
        }
    }
}
