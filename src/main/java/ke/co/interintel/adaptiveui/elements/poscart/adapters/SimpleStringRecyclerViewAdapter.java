/*
 * Shows a list of cart items as rows built from layout_cartlist_item2, filling name, quantity,
 * kind, unit price and an image served from the gateway host's media path. It also adds one inline
 * form for each entry in the item's "links" array. The list is indexed by adapter position and its
 * size gives the row count. The RecyclerView passed in supplies the Context for image loading and
 * for the inline forms, and that Context is cast to BaseActivity when each form is loaded.
 */
package ke.co.interintel.adaptiveui.elements.poscart.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.poscart.model.CartItem;
import ke.co.interintel.adaptiveui.inlineform.InlineForm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleStringRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private RecyclerView mRecyclerView;
    /**
     * The caller's list reference is stored as given, and positions index straight into it.
     */
    private ArrayList<CartItem> mCartItems;

    /**
     * Caches the cart-row views so binding does not repeat findViewById; linearLayoutIF holds the
     * inline forms added for the item's links.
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

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.linearLayoutIF = (LinearLayout) view.findViewById(R.id.inline_forms);
            this.mImageView = (ImageView) view.findViewById(R.id.image_cartlist);
            this.mTextView = (TextView) view.findViewById(R.id.cart_item_name);
            this.mTextViewKind = (TextView) view.findViewById(R.id.textViewKind);
            this.mTextViewQuantity = (TextView) view.findViewById(R.id.textViewQauntity);
            this.mTextViewCost = (TextView) view.findViewById(R.id.cart_item_cost);
            this.mLayoutItem = (LinearLayout) view.findViewById(R.id.layout_item_desc);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    /**
     * Holds a button whose click calls startDialog, attached in the type-1 branch of
     * onBindViewHolder.
     */
    public static class LocationPickerViewHolder extends RecyclerView.ViewHolder {
        public final Button buttonPickLocation;
        public LocationPickerViewHolder(View view) {
            super(view);
            this.buttonPickLocation = (Button) view.findViewById(R.id.button2);
        }
    }

    public void startDialog(){

    }

    public SimpleStringRecyclerViewAdapter(Activity activity,
                                           RecyclerView recyclerView,
                                           ArrayList<CartItem> cartItems) {
        this.activity = activity;
        mCartItems = cartItems;
        mRecyclerView = recyclerView;

    }


    /**
     * Returns 0 for every position, so every row is created and bound as a cart-row ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cartlist_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item is read before the type check, so position must lie within the list or
        // ArrayList.get throws.
        CartItem cartItem = mCartItems.get(position);
        if(getItemViewType(position) == 1){
            ((LocationPickerViewHolder) holder).buttonPickLocation.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    startDialog();
                }
            });
        }
        else {
            final ViewHolder cartViewHolder = (ViewHolder) holder;
            // A missing key among name, quantity, kind, unit_price, image or links throws
            // JSONException; the rest of the block is skipped, so a recycled row keeps the texts,
            // image or forms from its previous bind.
            try {
                cartViewHolder.mTextView.setText(cartItem.getItem().getString("name"));
                cartViewHolder.mTextViewQuantity.setText("Qty: "+cartItem.getItem().getString("quantity"));
                cartViewHolder.mTextViewKind.setText(cartItem.getItem().getString("kind"));
                cartViewHolder.mTextViewCost.setText("KES "+cartItem.getItem().getString("unit_price"));


                GlideApp.with(mRecyclerView.getContext())
                        .load("https://" + Constants.GATEWAY_HOST+"/media/"+ cartItem.getItem().getString("image"))
                        .placeholder(R.drawable.dooka_black)
                        .into(cartViewHolder.mImageView);

                JSONArray linkJsonObjs = cartItem.getItem().getJSONArray("links");

                // Cleared first so a recycled row does not pile the previous item's forms on top
                // of this item's forms.
                cartViewHolder.linearLayoutIF.removeAllViews();

                for (int i = 0; i < linkJsonObjs.length(); ++i) {
                    JSONObject linkJson = linkJsonObjs.getJSONObject(i);
                    String service = linkJson.getString("service");
                    // The two cart services are swapped for their view service names; any other
                    // service name is loaded unchanged.
                    if(service.equals("update_cart_item")){
                        service = "VIEW UPDATE CART ITEM";
                    }
                    else if(service.equals("delete_cart_item")){
                        service = "VIEW DELETE CART ITEM";
                    }
                    InlineForm inlineForm = InlineForm.newInstance(mRecyclerView.getContext());
                    JSONObject paramsJson = linkJson.getJSONObject("params");
                    Hashtable<String, String> params = new Hashtable<>();
                    // Each param is copied as a string into a Hashtable, which is the form that
                    // InlineForm.load takes.
                    Iterator<String> iter = paramsJson.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value  = paramsJson.getString(key);
                        params.put(key, value);
                    }

                    // The form is attached before load, and load receives the RecyclerView's
                    // Context cast to BaseActivity, which throws ClassCastException if it is
                    // another kind of Context.
                    cartViewHolder.linearLayoutIF.addView(inlineForm);
                    inlineForm.load(service, params, (BaseActivity) mRecyclerView.getContext());


                }

            }catch (JSONException e) {
                e.printStackTrace();
            }

            cartViewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mCartItems.size();
    }
}
