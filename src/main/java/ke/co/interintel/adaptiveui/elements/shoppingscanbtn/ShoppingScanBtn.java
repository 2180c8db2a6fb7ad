/*
 * Shows an image button that opens BarcodeCaptureActivity for a result when tapped. Each
 * constructor inflates the button layout into the view, and onFinishInflate attaches the click
 * handler. ready stores the form parameters, and the handler later forwards them to the scan
 * screen together with a service string read from the element's JSON.
 */
package ke.co.interintel.adaptiveui.elements.shoppingscanbtn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BarcodeScanner.BarcodeCaptureActivity;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONException;

public class ShoppingScanBtn extends FormElement implements ReadyFormElement {

    private ImageView button;
    /**
     * Request code passed to startActivityForResult, so the scan result reaches the host
     * activity's onActivityResult tagged with this value.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    /**
     * Set only by ready; until ready runs, the click handler sends a null params extra.
     */
    private Hashtable<String, String> params;

    public ShoppingScanBtn(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShoppingScanBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ShoppingScanBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The button can be found here because each constructor has already inflated
        // shopping_scan_btn into this view.
        button = (ImageView) findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BarcodeCaptureActivity.class);
                try {
                    // Reads entry 11 of the element's JSON array as a string. If that fails, the
                    // stack trace is printed and the intent is sent without a service extra.
                    intent.putExtra("service", getElementJson().getString(11));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("params", params);

                // Launched through the stored activity, so setActivity, as newInstance calls it,
                // must have run before the first tap.
                getActivity().startActivityForResult(intent, RC_BARCODE_CAPTURE);
            }
        });
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopping_scan_btn, this);
    }

    /**
     * Factory method to generate a new ShoppingScanBtn from a resource layout.
     */
    public static ShoppingScanBtn newInstance(Activity activity) {
        ShoppingScanBtn item = (ShoppingScanBtn) LayoutInflater.from(activity).inflate(R.layout.element_shopping_scan_btn, null);

        item.setActivity(activity);
        return item;
    }

    @Override
    public void ready(Hashtable<String, String> params, BaseActivity baseActivity, Feed feed, Hashtable<String, String> localParams) {
        this.params = params;
    }

    public void setText(String text){
    }
}
