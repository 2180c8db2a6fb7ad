/*
 * Binds the payment methods list to rows of the selection dialog, each row showing the method's
 * name, an icon and a description taken from the item's JSON. The adapter keeps the list reference
 * it is given, so the list's owner appends to it and calls notifyDataSetChanged to refresh the
 * rows.
 */
package ke.co.interintel.adaptiveui.elements.elementpospayment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementpospayment.model.SingleItemModel;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import org.json.JSONException;

public class PaymentListDataAdapter extends RecyclerView.Adapter<PaymentListDataAdapter.SingleItemRowHolder> {

    /**
     * The caller's list object, not a copy; it may be null, which getItemCount treats as empty.
     */
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;

    public PaymentListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the row layout's root gets no parent layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_singlepayment_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        SingleItemModel singleItem = itemsList.get(i);
        holder.textName.setText(singleItem.getName());

        try {
            // The icon is first resolved from the item's JSON icon field through UIUtils. If the
            // key is missing, the trace is printed and the icon is left unchanged.
            holder.imageIcon.setImageResource(UIUtils.getIconDrawable(mContext, singleItem.getItem().getString("product_type__payment_method__icon__icon"), true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Known names replace that icon with a bundled drawable, matched after lowercasing and
        // trimming; "Card " becomes the visa image. With no default branch, other names keep the
        // JSON-derived icon.
        switch (singleItem.getName().toLowerCase().trim()){
            case "m-pesa":
                holder.imageIcon.setImageResource(R.drawable.ic_mpesa_small);
                break;
            case "card":
                holder.imageIcon.setImageResource(R.drawable.visa);
                break;
            case "airtime":
                holder.imageIcon.setImageResource(R.drawable.ic_payment);
                break;
            case "cash":
                holder.imageIcon.setImageResource(R.drawable.ic_notes);
                break;
            case "mipay":
                holder.imageIcon.setImageResource(R.drawable.mipay);
                break;
            case "cash on delivery":
                holder.imageIcon.setImageResource(R.drawable.ic_cash_on_delivery);
                break;
            case "bank":
                holder.imageIcon.setImageResource(R.drawable.ic_bank);
                break;
            case "voucher":
                holder.imageIcon.setImageResource(R.drawable.ic_voucher);
                break;
            case "airtel money":
                holder.imageIcon.setImageResource(R.drawable.airtelmoney);
                break;
        }

        try {
            // If the description key is missing, the text view keeps whatever it already showed.
            holder.textDescription.setText(singleItem.getItem().getString("product_type__payment_method__description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView textName,textDescription;
        protected ImageView imageIcon;

        public SingleItemRowHolder(View view) {
            super(view);

            // Child views are looked up once per holder so binding does not repeat findViewById.
            this.textName = (TextView) view.findViewById(R.id.text_name);
            this.textDescription = (TextView) view.findViewById(R.id.text_description);
            this.imageIcon = (ImageView) view.findViewById(R.id.image_icon);

        }

    }

}
