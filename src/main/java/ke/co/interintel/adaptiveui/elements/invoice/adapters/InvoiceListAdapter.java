/*
 * Shows a list of invoice items in a RecyclerView, one row per item with its name and the
 * cart_item__total string read from the item's JSON object. onCreateViewHolder inflates a row, the
 * holder finds its two text views once, and onBindViewHolder fills them from the item at the given
 * position.
 */
package ke.co.interintel.adaptiveui.elements.invoice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.invoice.model.SingleItemModel;

import org.json.JSONException;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.SingleItemRowHolder>{


    /**
     * The list is held by reference, so changes the caller makes to it show up after the adapter
     * is notified.
     */
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;

    public InvoiceListAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with no parent, so attributes from the root's layout params are not
        // applied.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invoice, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int position) {

        SingleItemModel singleItem = itemsList.get(position);

        holder.textName.setText(singleItem.getName());
        try {
            // If the key is missing, the JSONException is printed and the price view's text is
            // left as it was.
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

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textName;
        protected TextView textPrice;
 

        public SingleItemRowHolder(View view) {
            super(view);

            this.textName = (TextView) view.findViewById(R.id.text_name);
            this.textPrice = (TextView) view.findViewById(R.id.text_price);
 
        }

    }

}
