/*
 * Shows cart entries from mShopData, one row each, with name, quantity, kind, unit price, image, a
 * remove button and a quantity field with plus and minus. Quantity edits are written straight to
 * the stored ShopData. The code finds that record through AppDatastore.getShopData() at the row's
 * position, so it needs mShopData and the store's list to be in the same order. Remove deletes
 * from both lists and rebinds every row. Only one view type is created.
 */
package ke.co.interintel.adaptiveui.elements.staticproductslist.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import ke.co.interintel.adaptiveui.datastore.models.ShopData;

/**
 * Rows are bound from mShopData, but each quantity write goes through the datastore's list at the
 * same index.
 */
public class StaticProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private RecyclerView mRecyclerView;
    private Activity activity;
    private List<ShopData> mShopData;


    /**
     * The list is kept by reference, so removing a row also removes it from the caller's list.
     */
    public StaticProductListAdapter(Activity activity, RecyclerView recyclerView, List<ShopData> shopDataList) {
        this.activity = activity;
        this.mShopData = shopDataList;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without being attached, so the RecyclerView adds
        // it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_productlist_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mholder, final int position) {


        final ShopData shopData = mShopData.get(position);

        final ViewHolder holder = (ViewHolder) mholder;
        // A recycled holder drops the watcher of the row it showed before, so the texts set below
        // are not saved to that row's position.
        holder.integerNumber.removeTextChangedListener(holder.quantityWatcher);

        holder.mTextView.setText(shopData.getProductItemName());
        holder.mTextViewQuantity.setText("Qty: " + shopData.getProductItemQuantity());
        holder.mTextViewKind.setText(shopData.getProductItemKind());
        holder.mTextViewCost.setText("KSh " + shopData.getProductItemUnitPrice());
        // This text comes from mShopData. The store's value below replaces it when the store has a
        // row at this position.
        holder.integerNumber.setText(shopData.getProductItemQuantity());

        GlideApp.with(this.mRecyclerView.getContext()).
                load("https://" + Constants.GATEWAY_HOST + "/media/" + shopData.getProductItemImage()).
                placeholder(R.drawable.dooka_black).
                into(holder.mImageView);

        holder.imageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored row and the shown row are both deleted, so the positions of
                // mShopData keep matching the store.
                AppDatastore.deleteShopData(shopData.getId());
                mShopData.remove(shopData);
                // A full refresh makes every row bind again, so the positions captured by each
                // row's listeners shift up after the deletion.
                StaticProductListAdapter.this.notifyDataSetChanged();
            }
        });

        try {
            holder.integerNumber.setText((AppDatastore.getShopData().get(position)).getProductItemQuantity());

        } catch (IndexOutOfBoundsException e) {
            // If the store is shorter than mShopData, the field keeps the value from mShopData.
            e.printStackTrace();
        }

        // The watcher is kept in the holder so that the next bind can remove it before setting new
        // text.
        holder.integerNumber.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored while typing. A nonzero number is saved to the stored row
                // at this position. Zero, or a number too large for an int, is undone by putting
                // back the stored quantity, which runs this watcher again and saves that same value.
                if (s.length() != 0) {
                    // Text that does not parse leaves typed at 0, so it is handled like a typed
                    // zero.
                    int typed = 0;
                    try {
                        typed = Integer.parseInt(s.toString());
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }
                    if (typed != 0) {
                        try {
                            // The record is reloaded by its id and saved with the text as typed,
                            // so "07" is stored as "07". The "Qty:" label is not updated here.
                            ShopData shop = ShopData.load(ShopData.class, AppDatastore.getShopData().get(position).getId());
                            shop.setProductItemQuantity(s + "");
                            shop.save();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.integerNumber.setText((AppDatastore.getShopData().get(position)).getProductItemQuantity());
                    }
                }
            }
        });


        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check stops decrements at 1 (a stored "01" too); from "3" the row is saved as
                // "2". The stored value is read, not the text field.
                String storedQuantity = AppDatastore.getShopData().get(position).getProductItemQuantity();
                if (Integer.parseInt(storedQuantity) > 1) {
                    int quantity = Integer.parseInt(AppDatastore.getShopData().get(position).getProductItemQuantity());
                    // The id comes from the store's list at this position. The record is then
                    // loaded by that id, so the save goes to that exact row.
                    long shopID = AppDatastore.getShopData().get(position).getId();

                    ShopData shop = ShopData.load(ShopData.class, shopID);
                    shop.setProductItemQuantity((quantity - 1) + "");
                    shop.save();
                }

                // This setText runs the attached watcher, which saves the same value again.
                holder.integerNumber.setText((AppDatastore.getShopData().get(position)).getProductItemQuantity());


            }
        });


        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit here: a stored "2" is saved as "3". The setText below
                // then makes the watcher save "3" once more.
                int quantity = Integer.parseInt(AppDatastore.getShopData().get(position).getProductItemQuantity());
                long shopID = AppDatastore.getShopData().get(position).getId();

                ShopData shop = ShopData.load(ShopData.class, shopID);
                shop.setProductItemQuantity((quantity + 1) + "");
                shop.save();


                holder.integerNumber.setText((AppDatastore.getShopData().get(position)).getProductItemQuantity());


            }
        });


    }


    @Override
    public int getItemCount() {
        // The count follows mShopData, not the store's list.
        return mShopData.size();
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Nothing is cleaned up here. The old watcher is removed when the holder is bound again.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }


    /**
     * Static, so it holds no reference to the adapter. quantityWatcher holds the watcher from the
     * latest bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private LinearLayout linearLayoutIF;
        public final ImageView mImageView;
        public final TextView mTextView;
        public final TextView mTextViewKind;
        public final TextView mTextViewQuantity;
        public final TextView mTextViewCost;
        public final LinearLayout mLayoutItem;
        ImageView imageViewRemove;
        EditText integerNumber;
        TextWatcher quantityWatcher;
        ImageButton increaseButton, decreaseButton;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            linearLayoutIF = (LinearLayout) mView.findViewById(R.id.inline_forms);
            mImageView = (ImageView) mView.findViewById(R.id.image_cartlist);
            mTextView = (TextView) mView.findViewById(R.id.cart_item_name);
            mTextViewKind = (TextView) mView.findViewById(R.id.textViewKind);
            mTextViewQuantity = (TextView) mView.findViewById(R.id.textViewQauntity);
            mTextViewCost = (TextView) mView.findViewById(R.id.cart_item_cost);
            mLayoutItem = (LinearLayout) mView.findViewById(R.id.layout_item_desc);

            imageViewRemove = (ImageView) mView.findViewById(R.id.imageViewRemove);
            integerNumber = (EditText) mView.findViewById(R.id.integer_number);
            increaseButton = (ImageButton) mView.findViewById(R.id.increase);
            decreaseButton = (ImageButton) mView.findViewById(R.id.decrease);


        }


    }

    /**
     * Holds one button, looked up by the id button2.
     */
    public static class LocationPickerViewHolder extends RecyclerView.ViewHolder {

        public final Button buttonPickLocation;


        public LocationPickerViewHolder(View itemView) {
            super(itemView);
            buttonPickLocation = (Button) itemView.findViewById(R.id.button2);


        }


    }
}
