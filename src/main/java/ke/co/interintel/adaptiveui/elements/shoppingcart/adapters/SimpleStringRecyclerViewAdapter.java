/*
 * Binds cart items into rows of a RecyclerView: each row shows an item's name, quantity, kind,
 * unit price and image from the item's JSON, and turns each entry in its "links" array into an
 * InlineForm added under the row. Rows are always created as ViewHolder from layout_cartlist_item,
 * and getItemViewType returns 0 for every position, so binding takes the ViewHolder branch. The
 * recycler view's context is used to load images and create forms, and it is cast to BaseActivity
 * when a form loads.
 */
package ke.co.interintel.adaptiveui.elements.shoppingcart.adapters;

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
import ke.co.interintel.adaptiveui.elements.shoppingcart.model.CartItem;
import ke.co.interintel.adaptiveui.inlineform.InlineForm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Its context, not the activity field, is the one used by Glide, by InlineForm creation and as
     * the BaseActivity passed to each form's load.
     */
    private RecyclerView mRecyclerView;
    private Activity activity;
    /**
     * Held by reference, not copied: getItemCount and binding read it directly, so a caller's
     * changes show once the adapter is notified.
     */
    private ArrayList<CartItem> mCartItems;

    public SimpleStringRecyclerViewAdapter(Activity context, RecyclerView recyclerView,
                                           ArrayList<CartItem> cartItems) {
        activity=context;
        mCartItems = cartItems;
        mRecyclerView=recyclerView;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cartlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CartItem cartPost=mCartItems.get(position);

        // Type 1 would mean a location-picker row whose button calls startDialog; the type comes
        // from getItemViewType below.
        if(getItemViewType(position)==1){
            LocationPickerViewHolder locationPickerViewHolder=(LocationPickerViewHolder)holder;
            locationPickerViewHolder.buttonPickLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDialog();
                }
            });
        }else {
            final ViewHolder vh = (ViewHolder) holder;
            try {
                // Any missing field throws JSONException, which ends binding for this row at that
                // point: for example, a missing "kind" leaves the kind, cost, image and forms of a
                // recycled row as they were.
                vh.mTextView.setText(cartPost.getItem().getString("name"));
                vh.mTextViewQuantity.setText("Qty: " + cartPost.getItem().getString("quantity"));
                vh.mTextViewKind.setText("Kind: " + cartPost.getItem().getString("kind"));
                vh.mTextViewCost.setText(cartPost.getItem().getString("unit_price"));

                // The item's "image" value is appended to a fixed media base URL, and the
                // placeholder shows until the load completes.
                GlideApp.with(mRecyclerView.getContext())
                        .load("https://shop.example/media/" + cartPost.getItem().getString("image"))
                        .placeholder(R.drawable.progress_animation)
                        .into(vh.mImageView);

                JSONArray actionsArray = cartPost.getItem().getJSONArray("links");
                // Holders are reused for other positions, so forms from the previous binding must
                // be cleared or they would pile up under the new item.
                vh.linearLayoutIF.removeAllViews();
                for(int i=0; i<actionsArray.length(); i++ ){
                    JSONObject button =  actionsArray.getJSONObject(i);
                    String buttonName = button.getString("service");
                    // Two known service names get display labels, and any other service name is
                    // passed to the form unchanged.
                    if(
                            buttonName.equals("update_cart_item")) {
                        buttonName = "VIEW UPDATE CART ITEM";
                    }
                    else if
                    (buttonName.equals("delete_cart_item")
                    ){
                        buttonName = "VIEW DELETE CART ITEM";

                    }

                    InlineForm inlineForm = InlineForm.newInstance(mRecyclerView.getContext());
                    JSONObject params = button.getJSONObject("params");
                    // Every params value is read with getString, so numbers or booleans reach the
                    // form as their string form.
                    Hashtable<String, String> formParams = new Hashtable<>();
                    Iterator<String> iter = params.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        formParams.put(key, params.getString(key));
                    }
                    // Each form is added before it loads, one per link in array order, so the
                    // forms appear in the order of the links array.
                    vh.linearLayoutIF.addView(inlineForm);
                    inlineForm.load(buttonName, formParams, (BaseActivity) mRecyclerView.getContext());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            vh.mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mCartItems.size();
    }


    /**
     * Every position reports type 0, which matches onCreateViewHolder because that method only
     * builds ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    public void startDialog(){

    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final LinearLayout mLayoutItem;
        public final TextView mTextView;
        public final TextView mTextViewQuantity;
        public final TextView mTextViewKind;
        public final TextView mTextViewCost;
        private LinearLayout linearLayoutIF;

        /**
         * Looks up every child view once per inflated row so that binding does not search the
         * hierarchy again; the IDs must exist in layout_cartlist_item.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            linearLayoutIF = (LinearLayout) view.findViewById(R.id.inline_forms);
            mImageView = (ImageView) view.findViewById(R.id.image_cartlist);
            mTextView = (TextView) view.findViewById(R.id.cart_item_name);
            mTextViewKind = (TextView)view.findViewById(R.id.textViewKind);
            mTextViewQuantity = (TextView)view.findViewById(R.id.textViewQauntity);
            mTextViewCost = (TextView) view.findViewById(R.id.cart_item_cost);
            mLayoutItem= (LinearLayout)view.findViewById(R.id.layout_item_desc);
        }
    }
    public static class LocationPickerViewHolder extends RecyclerView.ViewHolder{
        public final Button buttonPickLocation;

        public LocationPickerViewHolder(View view) {
            super(view);
            buttonPickLocation=(Button)view.findViewById(R.id.button2);
        }
    }
    /**
     * Does no per-holder cleanup; stale inline forms are removed instead when the holder is next
     * bound.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        return;
    }


}
