/*
 * Shows each cart entry as one row with its image, name, kind, quantity and unit price, plus a
 * remove button and an editable quantity with plus and minus buttons. Row count and display come
 * from the ShopData list handed to the constructor. Every quantity change reloads the record and
 * saves it through the ShopData model, after finding it at the same position in
 * AppDatastore.getShopData(). The adapter therefore relies on the stored list and the held list
 * being in the same order. Removing an entry changes both the store and the held list, then
 * rebinds all rows.
 */
package ke.co.interintel.adaptiveui.elements.staticshop.adapters;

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

public class StaticShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The caller's list, held by reference rather than copied here, so a removal in a row also
     * shrinks the caller's list.
     */
    private List<ShopData> mShopData;
    private Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated row and reused every time the row is rebound.
         */
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTextView;
        public final TextView mTextViewKind;
        public final TextView mTextViewQuantity;
        public final TextView mTextViewCost;
        public final LinearLayout mLayoutItem;
        ImageView imageViewRemove;
        EditText integerNumber;
        ImageButton increaseButton;
        ImageButton decreaseButton;
        /**
         * The watcher currently attached to integerNumber, kept so the next bind can detach it
         * before reusing the row.
         */
        TextWatcher quantityWatcher;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.image_cartlist);
            mTextView = (TextView) view.findViewById(R.id.cart_item_name);
            mTextViewKind = (TextView) view.findViewById(R.id.textViewKind);
            mTextViewQuantity = (TextView) view.findViewById(R.id.textViewQauntity);
            mTextViewCost = (TextView) view.findViewById(R.id.cart_item_cost);
            mLayoutItem = (LinearLayout) view.findViewById(R.id.layout_item_desc);
            imageViewRemove = (ImageView) view.findViewById(R.id.imageViewRemove);
            integerNumber = (EditText) view.findViewById(R.id.integer_number);
            increaseButton = (ImageButton) view.findViewById(R.id.increase);
            decreaseButton = (ImageButton) view.findViewById(R.id.decrease);
        }
    }
    /**
     * Used only for its context when loading row images.
     */
    private RecyclerView mRecyclerView;

    public StaticShopAdapter(Activity activity, RecyclerView recyclerView, List<ShopData> mShopData){
        this.activity = activity;
        this.mShopData = mShopData;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row to the list
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_static_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The click and text listeners below capture this entry and position. Because a removal
        // rebinds every row, their positions stay current.
        final ShopData shopData = mShopData.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        // A recycled row drops the watcher of the position it showed before, so setting its text
        // below saves nothing to that other row.
        holder.integerNumber.removeTextChangedListener(holder.quantityWatcher);
        holder.mTextView.setText(shopData.getProductItemName());
        holder.mTextView.setTextColor(Constants.defaultColor);
        holder.mTextViewQuantity.setText("Qty: " + shopData.getProductItemQuantity());
        holder.mTextViewKind.setText(shopData.getProductItemKind());
        holder.mTextViewCost.setText("KSh "+ shopData.getProductItemUnitPrice());
        // The quantity is a String, so this sets the text directly and not a resource id. It runs
        // before the new watcher is attached, so it saves nothing.
        holder.integerNumber.setText(shopData.getProductItemQuantity());
        GlideApp.with(mRecyclerView.getContext())
               .load("https://" + Constants.GATEWAY_HOST + "/media/" + shopData.getProductItemImage())
                .placeholder(R.drawable.ic_image_not_found)
                .into(holder.mImageView);
        // Deletes by id from the store and from the list, then rebinds every row.
        holder.imageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDatastore.deleteShopData(shopData.getId());
                mShopData.remove(shopData);
                notifyDataSetChanged();
            }
        });
        // The field is set again from the store's entry at this position. If the store has fewer
        // entries, the exception is caught and the held list's value stays.
        List<ShopData> cartlistData = null;
        try {
            cartlistData = AppDatastore.getShopData();
            holder.integerNumber.setText(cartlistData.get(position).getProductItemQuantity());

        } catch (IndexOutOfBoundsException ie) {
            ie.printStackTrace();
        }


        // The watcher is assigned to the holder as it is added, so the next bind of this row can
        // remove exactly this instance.
        holder.integerNumber.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field, such as mid-edit after deleting every digit, is neither saved
                // nor restored.
                if (editable.length() != 0){
                    // Starts at 0 so that text which fails to parse falls into the restore branch.
                    int typed = 0;
                    try {
                        typed = Integer.parseInt(editable.toString());
                    } catch (NumberFormatException ne) {
                        // A number too large for an int is rejected like zero.
                        ne.printStackTrace();
                    }
                    if(typed != 0){
                        try {
                            List<ShopData> cartlistData = null;
                            cartlistData = AppDatastore.getShopData();
                            ShopData shopData= ShopData.load(ShopData.class, cartlistData.get(position).getId());
                            // The text is saved exactly as typed. For example, "05" is stored as
                            // "05", not "5".
                            shopData.setProductItemQuantity("" + editable);
                            shopData.save();
                            } catch (IndexOutOfBoundsException ie) {
                                ie.printStackTrace();
                            }
                    }else{
                        // A zero or too large quantity is rejected; restore the stored value
                        List<ShopData> cartlistData = null;
                        cartlistData = AppDatastore.getShopData();
                        // Setting the text fires this watcher again with the stored value.
                        holder.integerNumber.setText(cartlistData.get(position).getProductItemQuantity());
                    }
                }
            }

        });

        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<ShopData> cartlistData = null;
                int quantity = 0;
                // For example, a stored "3" becomes "2". A stored "1" skips the save and only
                // refreshes the field.
                cartlistData = AppDatastore.getShopData();
                // Lower bound is 1. A stored "1" (or "01") is left unchanged. The check compares
                // the number with 1.
                if(Integer.parseInt(cartlistData.get(position).getProductItemQuantity()) > 1){
                    quantity = Integer.parseInt(cartlistData.get(position).getProductItemQuantity());
                    long id = cartlistData.get(position).getId();
                    ShopData shopData= ShopData.load(ShopData.class, id);
                    shopData.setProductItemQuantity(""+(quantity - 1));
                    shopData.save();
                }
                // The store is read again after the save, so the field shows what was stored.
                // Setting it triggers the watcher, which saves the same value once more.
                cartlistData = AppDatastore.getShopData();
                holder.integerNumber.setText(cartlistData.get(position).getProductItemQuantity());
            }
        });
        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Has no upper bound. For example, a stored "3" is saved as "4" and then shown
                // from a fresh read of the store.
                List<ShopData> cartlistData = AppDatastore.getShopData();
                int quantity = 0;
                quantity = Integer.parseInt(cartlistData.get(position).getProductItemQuantity());
                long id = cartlistData.get(position).getId();
                ShopData shopData = ShopData.load(ShopData.class, id);
                shopData.setProductItemQuantity("" + (quantity + 1));
                shopData.save();
                cartlistData = AppDatastore.getShopData();
                holder.integerNumber.setText(cartlistData.get(position).getProductItemQuantity());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the held list, while quantity edits index the store, which is why
        // both must stay the same length.
        return mShopData.size();
    }


    /**
     * Holds a row whose single button is looked up as R.id.button2. onCreateViewHolder here builds
     * only ViewHolder.
     */
    public static class LocationPickerViewHolder extends RecyclerView.ViewHolder {

        public final Button buttonPickLocation;
        public LocationPickerViewHolder(View view){
            super(view);
            buttonPickLocation = (Button) view.findViewById(R.id.button2);

        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemViewType(int position) {
       // Every row is the same type, matching onCreateViewHolder, which ignores viewType.
       return 0;
    }
}
