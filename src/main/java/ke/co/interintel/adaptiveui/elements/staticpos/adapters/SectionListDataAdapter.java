/*
 * A RecyclerView adapter for a point-of-sale item list. Each SingleItemModel is drawn in the
 * layout whose resource id the caller passes, showing the item's "description", its price with a
 * "KSh " prefix, and an image from the gateway host's media path. The add-to-cart button writes
 * the item into the local POS store through AppDatastore: it saves a new row with quantity 1, or
 * adds 1 to the quantity of the row already stored. Either way it then calls ipassPos.passPos() so
 * the owner can refresh. The "more" icon opens a popup built from the item's links, and each entry
 * calls AdaptiveUIApplication.serviceCall.
 */
package ke.co.interintel.adaptiveui.elements.staticpos.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.datastore.models.PosData;
import ke.co.interintel.adaptiveui.elements.staticpos.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.IpassPos;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private List<PosData> posDataList = new ArrayList<PosData>();

    View layout;
    RecyclerView recyclerView;

    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    /**
     * This is the layout resource inflated for every row. It must contain the view ids the holder
     * looks up, or those fields are null and binding throws.
     */
    private int layoutStyle;
    /**
     * Called after every save or quantity update so the owner can reread the POS store.
     */
    private IpassPos ipassPos;
    private Dialog dialog;

    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList, int layoutStyle, IpassPos ipassPos) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.layoutStyle = layoutStyle;
        this.ipassPos = ipassPos;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutStyle, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {

        final SingleItemModel singleItem = itemsList.get(i);

        try {
            // The title comes from the item's "description" field, not from getName(). A missing
            // field is logged and leaves the previous text in place.
            holder.tvTitle.setText(singleItem.getItem().getString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.tvTitle.setTextColor(Constants.defaultColor);

        try {
            holder.tvCost.setText("KSh " + singleItem.getItem().getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Constants.GATEWAY_HOST.equals("store.example");
        GlideApp.with(mContext).load("https://" + Constants.GATEWAY_HOST + "/media/" + singleItem.getImage())
                .placeholder(R.drawable.ic_image_not_found)
                .into(holder.itemImage);

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem, v);
            }
        });

        //Set button color
        holder.buttonAddCart.setBackgroundColor(Constants.defaultColor);

        holder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the first link is used. A missing or empty "links" array throws here
                    // and is caught by the outer handler, so nothing is saved.
                    JSONObject link = singleItem.getItem().getJSONArray("links").getJSONObject(0);

                    // A first link with no "params" object or no "service" ends the tap here,
                    // before anything touches the store.
                    try {
                        Hashtable<String, String> params = new Hashtable<>();
                        JSONObject jsonParams = link.getJSONObject("params");
                        Iterator<String> keys = jsonParams.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            params.put(key, jsonParams.getString(key));
                        }

                        String service = link.getString("service");

                        Log.d("PARAMS", params.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    String price = "";
                    String description = "";
                    // Each tap adds exactly this many units, which is one.
                    String productQuantity = "1";
                    String productItemId = "";

                    // A missing price, kind or id ends the tap, so no product is saved under an
                    // empty id. "kind" is what gets saved as the description.
                    try {
                        price = singleItem.getItem().getString("price");
                        description = singleItem.getItem().getString("kind");
                        productItemId = singleItem.getItem().getString("id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    /**
                     * Check if posTable has the same entry in pos then increment the quantity orelse just save
                     * the item selected and increment quantity to one.
                     */
                    if (AppDatastore.getPosData(productItemId).size() < 1) {
                        AppDatastore.savePosData(productItemId, singleItem.getName(), productQuantity, description, price, singleItem.getImage());
                        ipassPos.passPos();
                        Toast.makeText(mContext, singleItem.getName() + " Added to Cart", Toast.LENGTH_SHORT).show();
                    } else {
                        PosData posItem = AppDatastore.getPosItem(productItemId);
                        // The stored quantity must be an integer string. Otherwise parseInt throws
                        // NumberFormatException, which the JSONException handlers do not catch.
                        // For example, a stored "2" plus "1" gives "3", which updatePosData then
                        // writes.
                        int pQuantity = Integer.parseInt(posItem.getProductItemQuantity());
                        int addition = Integer.parseInt(productQuantity);
                        int sum = pQuantity + addition;
                        String tSum = "" + sum;
                        Toast.makeText(mContext, singleItem.getName() + " Updated", Toast.LENGTH_SHORT).show();
                        AppDatastore.updatePosData(tSum, productItemId);
                        // passPos runs after the store write in both branches, so the listener
                        // always sees the new quantity.
                        ipassPos.passPos();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds the same kind of links menu as the card taps, with ids 0 to n-1. A link missing
     * "service" or "icon" stops the menu from showing.
     */
    public void handleClick(final SingleItemModel singleItem, View v) {

        PopupMenu popup = new PopupMenu(mContext, v);

        try {
            JSONArray links = singleItem.getItem().getJSONArray("links");
            int itemId = 0;
            for (int j = 0; j < links.length(); j++) {
                final JSONObject link = links.getJSONObject(j);

                MenuItem item = popup.getMenu().add(Menu.NONE, itemId, Menu.NONE, link.getString("service"))
                        .setIcon(UIUtils.getIconDrawable(mContext, link.getString("icon"), true));

                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            Hashtable<String, String> params = new Hashtable<>();
                            JSONObject jsonParams = link.getJSONObject("params");
                            Iterator<String> keys = jsonParams.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                params.put(key, jsonParams.getString(key));
                            }

                            String service = link.getString("service");
                            // The call goes through the application singleton and uses its current
                            // activity, not this adapter's context.
                            AdaptiveUIApplication.getInstance().serviceCall(AdaptiveUIApplication.getInstance().getCurrentActivity(), service, params);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                itemId++;
            }

            setForceShowIcon(popup);
            popup.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Forces the popup to show icons by finding the "mPopup" field through reflection and calling
     * setForceShowIcon(true) on its helper. Any failure is caught and logged, and the menu then
     * shows without icons.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder is an inner class because its constructor needs the adapter's mContext to load
     * the font asset.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected TextView tvCost;
        protected ImageView itemImage;
        private ImageView more;
        private View view;
        private Button buttonAddCart;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvCost = (TextView) view.findViewById(R.id.tvItemPrice);

            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Montserrat_Regular.ttf");

            // Only the title gets the custom font, and it is loaded once for each holder that is
            // created.
            tvTitle.setTypeface(myTypeface);

            this.itemImage = (ImageView) view.findViewById(R.id.image1);
            buttonAddCart = (Button) view.findViewById(R.id.buttonAddCart);
            more = (ImageView) view.findViewById(R.id.ic_more_vert_action);
            this.view = view;
        }

    }


}
