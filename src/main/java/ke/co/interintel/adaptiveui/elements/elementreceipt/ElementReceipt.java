package ke.co.interintel.adaptiveui.elements.elementreceipt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.elementreceipt.adapters.ReceiptListAdapter;
import ke.co.interintel.adaptiveui.elements.elementreceipt.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only element listing the lines of a data source (entry 5 names it, the last order's lines
 * as a rule), each with its cart_item__total, and the sum of those totals. It adds nothing to a
 * submit. The layout inside is the invoice's.
 */
public class ElementReceipt extends FormElement implements ReadyFormElement, ApiDataView {

    /**
     * Shared with the adapter, so it is only cleared and refilled in place.
     */
    private final ArrayList<SingleItemModel> items = new ArrayList<>();
    private ReceiptListAdapter adapter;
    private TextView textTotal;

    public ElementReceipt(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementReceipt(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public static ElementReceipt newInstance(BaseActivity activity) {
        // The root of element_receipt must be an ElementReceipt, or this cast throws.
        ElementReceipt receipt = (ElementReceipt) LayoutInflater.from(activity)
                .inflate(R.layout.element_receipt, null);
        receipt.setActivity(activity);
        return receipt;
    }

    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_invoice, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = findViewById(R.id.rv_invoice);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReceiptListAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        textTotal = findViewById(R.id.text_total);
    }

    /**
     * Fetches entry 5 from DATA SOURCE with the screen's params, as REPORTS SUMMARY does.
     */
    @Override
    public void ready(Hashtable<String, String> params, BaseActivity activity, Feed feed,
                      Hashtable<String, String> feedParams) {
        String dataName = getElementJson().optString(5);
        Hashtable<String, String> screenParams = activity.getScreenParams();
        if (screenParams != null) {
            AdaptiveUIApplication.fetchApiData(this, "DATA SOURCE", screenParams, dataName, activity);
        } else {
            AdaptiveUIApplication.fetchApiData(this, "DATA SOURCE", dataName, activity);
        }
    }

    /**
     * Replaces the lines with the reply's rows and shows the sum of their totals; a total that
     * is not a number counts as 0.
     */
    @Override
    public void populateData(JSONObject json) {
        try {
            DataSourceParser parser = new DataSourceParser(json, true);
            items.clear();
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject item : parser.getItems()) {
                items.add(new SingleItemModel(item));
                total = total.add(amount(item.optString("cart_item__total")));
            }
            adapter.notifyDataSetChanged();
            textTotal.setText(total.stripTrailingZeros().toPlainString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject json) {
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
