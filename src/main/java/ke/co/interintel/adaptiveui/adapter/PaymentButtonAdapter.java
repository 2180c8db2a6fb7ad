/*
 * Shows a RecyclerView of payment-method cards, one per Tab in the caller's list, which is kept by
 * reference and emptied for the caller by clear(). Each card's label, description and icon come
 * from two fixed arrays indexed by the row's position, not from the Tab itself. The item count
 * still follows the tab list.
 */
package ke.co.interintel.adaptiveui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.Tab;

public class PaymentButtonAdapter extends RecyclerView.Adapter<PaymentButtonAdapter.ViewHolder>{


    private List<Tab> tabs;
    private int lastPosition = -1;
    Context context;
    /**
     * Drawable ids paired by index with iconText: entry i of each array describes the same card.
     */
    final int[] ICONS =
            new int[] {
                    R.drawable.mipay,
                    R.drawable.ic_mpesa_small,
                    R.drawable.ic_airtel_small,
                    R.drawable.ic_eazypay_small,
                    R.drawable.ic_visa_small,
                    R.drawable.ic_account_balance_black_24dp
            };
    /**
     * Labels in the same order as ICONS, six entries each, so positions 0 to 5 get a fixed label
     * and icon.
     */
    final String[] iconText =  new String[] {
            "Mipay",
            "Mpesa",
            "Airtel Money",
            "Eazzypay",
            "Card",
            "Bank"
    };


    public void clear() {
        tabs.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView textName;
        protected TextView textDescription;
        protected ImageView imageIcon;





        public ViewHolder(View itemView) {
            super(itemView);



            textName = (TextView) itemView.findViewById(R.id.text_name);

            textDescription = (TextView) itemView.findViewById(R.id.text_description);
            imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);




        }


    }

    public PaymentButtonAdapter(Context context, List<Tab> tabs) {
        this.tabs = tabs;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Label and icon depend only on position. A tab past the six entries of both arrays
        // shows the app's name and no icon.
        Tab tab = tabs.get(position);


            // Example: with eight tabs, positions 0 to 5 take their iconText and ICONS entries,
            // while 6 and 7 get the app name and an image resource of 0.
            holder.textName.setText(position < iconText.length ? iconText[position] : context.getString(R.string.app_name));

            // Copies the name just set, so this must stay after the setText above; description and
            // name then match.
            holder.textDescription.setText(holder.textName.getText());

            holder.imageIcon.setImageResource(position < ICONS.length ? ICONS[position] : 0);


    }

    @Override
    public PaymentButtonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the RecyclerView attaches the card itself.
        View itemView = inflater.inflate(R.layout.list_singlepayment_card, parent, false);


        PaymentButtonAdapter.ViewHolder viewHolder = new PaymentButtonAdapter.ViewHolder(itemView);
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public List<Tab> getTabs() {
        return tabs;
    }
}
