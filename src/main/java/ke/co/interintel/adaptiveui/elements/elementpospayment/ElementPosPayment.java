/*
 * A form element that lets the user pick one payment method from a list loaded from an API and
 * reports that choice as its form value. ready passes this element to
 * AdaptiveUIApplication.fetchApiData, and populateData, the ApiDataView callback, parses the
 * response and appends items to paymentMethods. The adapter holds that same list object, so
 * notifying it redraws the list inside the selection dialog. Tapping the payment row opens the
 * dialog, and tapping an entry stores it in selectedItem and updates the row's label and icon.
 * getValue then returns the selection under the element's name, or shows an error when nothing was
 * chosen.
 */
package ke.co.interintel.adaptiveui.elements.elementpospayment;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.dialogs.AlertPopup;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.elementpospayment.adapters.PaymentListDataAdapter;
import ke.co.interintel.adaptiveui.elements.elementpospayment.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.layouts.RecyclerItemClickListener;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementPosPayment extends FormElement implements ValueFormElement, ReadyFormElement, ApiDataView, View.OnClickListener{
    private String value;
    private Hashtable<String,String> params;
    private Button buttonPay;
    private final String TAG = ElementPosPayment.class.getSimpleName();
    private Form form;
    View dialogLayout;
    private BaseActivity activity;
    /**
     * Null until a list entry is tapped; getValue treats null as "no selection".
     */
    private SingleItemModel selectedItem;
    private TextView tv_payment;
    private ImageView iv_icon;
    /* Vertical Recyclerview */
    private RecyclerView my_recycler_view;

    /**
     * The adapter gets this exact list object, so entries added here show in the dialog after a
     * notify. Nothing clears it, so each populateData call adds to the entries already present.
     */
    ArrayList<SingleItemModel> paymentMethods = new ArrayList<SingleItemModel>();
    private PaymentListDataAdapter adapter;

    /**
     * Created on the first click of the payment row and reused on later clicks.
     */
    private Dialog dialog;

    /**
     * Same array as the element JSON passed to setElementJson.
     */
    private JSONArray elementProps;

    public ElementPosPayment(Context context) {
        super(context);
        // Only inflates children here; lookups of those children wait for onFinishInflate.
        initializeViews(context);
    }
    public ElementPosPayment(Context context, AttributeSet attrs){
        super(context, attrs);
        initializeViews(context);
    }

    private void fetchData() {
        if(this.params == null)
            this.params = new Hashtable<>();

        AdaptiveUIApplication.fetchApiData(elementProps, false, this, BaseActivity.from(getActivity()));
    }

    /**
     * Initializes various views inside the Element
     * @param context
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this element.
        inflater.inflate(R.layout.pos_payment_methods, this);
    }

    public static ElementPosPayment newInstance(Context context) {
        // The cast only works if the root of element_pos_payment is an ElementPosPayment;
        // inflating it from XML then triggers onFinishInflate on that instance.
        return (ElementPosPayment) LayoutInflater.from(context).inflate(R.layout.element_pos_payment,null);
    }

    public void setParams(Hashtable<String,String> params){
        this.params = params;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RelativeLayout rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
        rl_payment.setOnClickListener(this);

        tv_payment = (TextView)findViewById(R.id.tv_payment);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        buttonPay = (Button) findViewById(R.id.buttonPay);

        // The adapter exists only after inflation finishes, so populateData must not run before
        // onFinishInflate or adapter is still null.
        adapter = new PaymentListDataAdapter(getContext(), paymentMethods);

        // Inflated once with no parent so onClick can later make it the dialog's content view.
        dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment, null);
        my_recycler_view = (RecyclerView) dialogLayout.findViewById(R.id.my_recycler_view);

        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself.
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        my_recycler_view.setAdapter(adapter);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> results = new Hashtable<>();
        // Example: with element name "payment" and the "Cash" entry chosen, results holds
        // payment=Cash and the pair's first value is true.
        if(selectedItem!=null){
            results.put(getName(),selectedItem.getName());
            return Pair.create(true, results);
        }else {
            AlertPopup alert = new AlertPopup();
            alert.alertError(getContext(), "No Selection", "Please select a payment option");
            // Returns false with an empty table after the alert has been shown.
            return Pair.create(false, results);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void ready(Hashtable<String, String> inputs, BaseActivity activity, Feed feed, Hashtable<String, String> formData) {
        this.activity = activity;
        String url = null;
        String method = null;
        try {
            // The URL is read from index 11 and the HTTP method from index 5 of the element JSON.
            // If either read fails, the trace is printed and null is passed on to the fetch.
            url = getElementJson().getString(11);
            method = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Screen parameters of the current activity are sent with the request when present. A
            // NullPointerException here falls back to the same request without parameters.
            Hashtable<String,String> parameters = AdaptiveUIApplication.getInstance().getCurrentActivity().getScreenParams();
            if (parameters != null)
                AdaptiveUIApplication.fetchApiData(this,url,parameters,method,activity);
            else
                AdaptiveUIApplication.fetchApiData(this,url,method,activity);
        }catch(NullPointerException e){
            e.printStackTrace();
            AdaptiveUIApplication.fetchApiData(this,url,method,activity);
        }
    }

    @Override
    public void setElementJson(JSONArray json) {
        super.setElementJson(json);
        this.elementProps = json;
    }

    private void addData(JSONObject json) throws JSONException {
        // Each JSON item the parser yields becomes one SingleItemModel, appended in order.
        DataSourceParser parser = new DataSourceParser(json, true);
        Log.d("POSDATA",json.toString());
        for (JSONObject item : parser.getItems()) {
            paymentMethods.add(new SingleItemModel(item));
        }
    }

    @Override
    public void populateData(JSONObject json) {
        try {
            addData(json);
            // If addData throws partway, items added before the failure stay in the list but the
            // adapter is not notified.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject json) {

    }

    @Override
    public void onClick(View v) {
        // The dialog is built only on the first tap, because dialogLayout can be attached to only
        // one Dialog.
        if (dialog == null) {
        dialog = new Dialog(getContext());
        dialog.setContentView(dialogLayout);

        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.image_close);
        imgCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
        // Shown on every tap, whether the dialog was just built or reused.
        dialog.show();

        my_recycler_view.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // position indexes paymentMethods directly because the adapter renders
                        // this same list in the same order.
                        selectedItem = paymentMethods.get(position);
                        tv_payment.setText(paymentMethods.get(position).getName());
                        // Names are lowercased and trimmed before matching, so " M-Pesa " matches
                        // "m-pesa". Any name without a case gets the generic payment icon.
                        switch (paymentMethods.get(position).getName().toLowerCase().trim()){
                            case "m-pesa":
                                iv_icon.setImageResource(R.drawable.ic_mpesa_small);
                                break;
                            case "card":
                                iv_icon.setImageResource(R.drawable.visa);
                                break;
                            case "airtime":
                                iv_icon.setImageResource(R.drawable.ic_payment);
                                break;
                            case "cash":
                                iv_icon.setImageResource(R.drawable.ic_notes);
                                break;
                            case "mipay":
                                iv_icon.setImageResource(R.drawable.mipay);
                                break;
                            case "cash on delivery":
                                iv_icon.setImageResource(R.drawable.ic_cash_on_delivery);
                                break;
                            case "bank":
                                iv_icon.setImageResource(R.drawable.ic_bank);
                                break;
                            case "voucher":
                                iv_icon.setImageResource(R.drawable.ic_voucher);
                                break;
                            case "airtel money":
                                iv_icon.setImageResource(R.drawable.airtelmoney);
                                break;
                            default: iv_icon.setImageResource(R.drawable.ic_payment_black_24dp);
                        }

                        // Closes the dialog once a choice is recorded, leaving the row showing the
                        // new label and icon.
                        dialog.dismiss();
                    }
                }));
    }

    public void setForm(Form activeForm) {
        this.form = activeForm;
    }

}
