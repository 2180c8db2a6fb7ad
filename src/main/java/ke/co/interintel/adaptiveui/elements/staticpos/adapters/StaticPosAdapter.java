/*
 * Binds each cart entry to a row showing its name, kind, quantity, cost and image, with a remove
 * icon and minus/plus buttons. The row text comes from the list given to the constructor. The
 * stepper buttons read and write through AppDatastore.getPosData() at the same adapter position
 * and persist the change with PosData.load and save. Every remove or quantity change ends by
 * calling the IpassPos callback. Only one row type is ever built.
 */
package ke.co.interintel.adaptiveui.elements.staticpos.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.PosData;
import ke.co.interintel.adaptiveui.interfaces.IpassPos;

public class StaticPosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to get a Context for Glide image loads.
     */
    private RecyclerView mRecyclerView;
    /**
     * Drives getItemCount and row contents. Positions into this list are also used to index
     * AppDatastore.getPosData(), so both lists must keep the same order.
     */
    private List<PosData> mPosData;
    private Activity activity;
    private IpassPos ipassPos;

    public StaticPosAdapter(Activity activity, RecyclerView recyclerView, List<PosData> posDataList,IpassPos ipassPos) {
        this.activity = activity;
        this.mPosData = posDataList;
        this.mRecyclerView = recyclerView;
        this.ipassPos = ipassPos;
    }

    /**
     * Caches the row's child views so binding skips repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTextView;
        public final TextView mTextViewKind;
        public final TextView mTextViewQuantity;
        public final TextView mTextViewCost;
        public final LinearLayout mLayoutItem;
        private LinearLayout linearLayoutIF;
        ImageView imageViewRemove;
        EditText integerNumber;
        ImageButton increaseButton;
        ImageButton decreaseButton;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            linearLayoutIF = view.findViewById(R.id.inline_forms);
            mImageView = view.findViewById(R.id.image_cartlist);
            mTextView = view.findViewById(R.id.cart_item_name);
            mTextViewKind = view.findViewById(R.id.textViewKind);
            mTextViewQuantity = view.findViewById(R.id.textViewQauntity);
            mTextViewCost = view.findViewById(R.id.cart_item_cost);
            mLayoutItem = view.findViewById(R.id.layout_item_desc);
            imageViewRemove = view.findViewById(R.id.imageViewRemove);
            integerNumber = (EditText) view.findViewById(R.id.integer_number);
            increaseButton = (ImageButton) view.findViewById(R.id.increase);
            decreaseButton = (ImageButton) view.findViewById(R.id.decrease);
        }
    }

    public static class LocationPickerViewHolder extends RecyclerView.ViewHolder {
        public final Button buttonPickLocation;

        public LocationPickerViewHolder(View v) {
            super(v);
            buttonPickLocation = v.findViewById(R.id.button2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_productlist_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PosData posData = mPosData.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;

        holder.mTextView.setText(posData.getProductItemName());
        holder.mTextViewKind.setText(posData.getProductItemKind());

        // For kind "Keypad" the quantity and unit price fields swap roles. The stepper box and the
        // "Qty" label show the unit price, the "KES" label shows the quantity, and the plus and
        // minus buttons are hidden. The kind must be non-null for this equals call.
        if (!posData.getProductItemKind().equals("Keypad")) {
            holder.mTextViewQuantity.setText("Qty: " + posData.getProductItemQuantity());
            holder.mTextViewCost.setText("KES " + posData.getProductItemUnitPrice());
            holder.integerNumber.setText(posData.getProductItemQuantity());
        } else {
            holder.integerNumber.setText(posData.getProductItemUnitPrice());
            holder.mTextViewQuantity.setText("Qty: " + posData.getProductItemUnitPrice());
            holder.mTextViewCost.setText("KES " + posData.getProductItemQuantity());
            // INVISIBLE rather than GONE keeps the row layout the same width as stepper rows.
            holder.decreaseButton.setVisibility(View.INVISIBLE);
            holder.increaseButton.setVisibility(View.INVISIBLE);
        }
        String url = "https://" + Constants.GATEWAY_HOST + "/media/" + posData.getProductItemImage();
        GlideApp.with(mRecyclerView.getContext()).load(url)
                .placeholder(R.drawable.ic_image_not_found)
                .into(holder.mImageView);
        // Deletes the record from the datastore by id, redraws every row, then notifies the
        // callback.
        holder.imageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDatastore.deletePosData(posData.getId());
                notifyDataSetChanged();
                ipassPos.passPos();
            }
        });
        // Overwrites the value set above with the datastore copy at the same position. If the
        // datastore list is shorter, the IndexOutOfBoundsException is logged and the value from
        // mPosData stays.
        try {
            if (!posData.getProductItemKind().equals("Keypad")) {
                holder.integerNumber.setText( AppDatastore.getPosData().get(position).getProductItemQuantity());
            } else {
                holder.integerNumber.setText( AppDatastore.getPosData().get(position).getProductItemUnitPrice());
            }
        } catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity "1" is the floor: "3" becomes "2" and is saved, while at "1" nothing is
                // saved and the box is only refreshed. The stored quantity must parse as an int,
                // or parseInt throws.
                if(!AppDatastore.getPosData().get(position).getProductItemQuantity().equals("1")){
                    int quantity = Integer.parseInt( AppDatastore.getPosData().get(position).getProductItemQuantity());
                    long id = AppDatastore.getPosData().get(position).getId();
                    // Reloads the record by id, so the edit is saved to the stored row rather than
                    // to the list copy.
                    PosData dataSingle = PosData.load(PosData.class, id);
                    dataSingle.setProductItemQuantity(""+(quantity-1));
                    dataSingle.save();

                }
                holder.integerNumber.setText( AppDatastore.getPosData().get(position).getProductItemQuantity());
                ipassPos.passPos();
            }
        });

        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound: "2" becomes "3", saved through the record reloaded by id, and
                // the box then re-reads the datastore entry.
                int quantity = Integer.parseInt( AppDatastore.getPosData().get(position).getProductItemQuantity());
                long id = AppDatastore.getPosData().get(position).getId();
                PosData dataSingle = PosData.load(PosData.class, id);
                dataSingle.setProductItemQuantity(""+(quantity+1));
                dataSingle.save();
                holder.integerNumber.setText( AppDatastore.getPosData().get(position).getProductItemQuantity());
                ipassPos.passPos();
            }
        });
    }


    @Override
    public int getItemViewType(int position) {


        // Always 0, so onCreateViewHolder never has to branch on type.
        int TYPE_ITEM = 0;

        return TYPE_ITEM;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return mPosData.size();
    }

}
