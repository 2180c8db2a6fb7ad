/*
 * Shows each SingleItemModel as a RecyclerView row holding the item's name and the value of
 * "cart_item__total" from the item's JSON. Rows are built in onCreateViewHolder and filled by
 * position in onBindViewHolder.
 */
package ke.co.interintel.adaptiveui.elements.elementreceipt.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementreceipt.model.SingleItemModel;

import org.json.JSONException;

public class ReceiptListAdapter extends RecyclerView.Adapter<ReceiptListAdapter.SingleItemRowHolder> {

    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;

    public ReceiptListAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        // The caller's list is stored as given, so later changes to it show up once the adapter is
        // notified.
        this.itemsList = itemsList;
        this.mContext = context;

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // A null parent means the root's layout_ attributes in item_invoice are not applied
        // against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invoice, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {
        final SingleItemModel singleItem = itemsList.get(i);

        holder.textName.setText(singleItem.getName());
        try {
            // If the key is missing, the JSONException is caught and setText is never called, so a
            // recycled row keeps the price text it showed before.
            holder.textPrice.setText(singleItem.getItem().getString("cart_item__total"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }


    /**
     * Looks up the name and price TextViews once per inflated row so binding does not search the
     * view tree again.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textName;
        protected TextView textPrice;

        public SingleItemRowHolder(View view) {
            super(view);

            textName = (TextView) view.findViewById(R.id.text_name);
            textPrice = (TextView) view.findViewById(R.id.text_price);


        }


    }

}
