/*
 * Binds product models to grid cards, each showing the name, the "price" from the item JSON and an
 * image fetched with Glide from the gateway's media path. The add-to-cart button checks the item's
 * first link and saves the item to AppDatastore with quantity "1". The overflow icon opens a popup
 * menu with one entry per link, and picking one calls that link's service through
 * AdaptiveUIApplication. The list given to the constructor is held by reference, so its owner can
 * append items and call notifyDataSetChanged. setForceShowIcon reaches into the popup by
 * reflection so menu icons are drawn.
 */
package ke.co.interintel.adaptiveui.elements.staticshop.adapters;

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
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.staticshop.model.SingleItemModel;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    RecyclerView recyclerView;
    StaticShopAdapter adapterSimple;
    private List<ShopData> shopDataList = new ArrayList<>();

    public SectionListDataAdapter(Context mContext, ArrayList<SingleItemModel> itemsList) {
        // Holds the caller's list itself, so changes the caller makes show after a notify.
        this.itemsList = itemsList;
        this.mContext = mContext;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so layout parameters on the card's root in XML are not
        // applied against the grid.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_singlepos_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        final SingleItemModel singleItem = itemsList.get(i);

        holder.tvTitle.setText(singleItem.getName());
        try {
            // For example, a price of "250" shows "Kes. 250"; a missing price is logged and the
            // cost text is not set for this card.
            String price = singleItem.getItem().getString("price");
            holder.tvCost.setText("Kes. " + price);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String imageUrl = "https://" + Constants.GATEWAY_HOST + "/media/" + singleItem.getImage();


        // The placeholder icon shows while the image loads.
        GlideApp.with(mContext).load(imageUrl).placeholder(R.drawable.ic_not_interested_black_24dp).into(holder.itemImage);

        // Listeners are set on every bind, replacing those of the holder's previous item, and each
        // captures the item at this position.
        holder.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                handleClick(singleItem, v);
            }


        });




        holder.buttonAddCart.setBackgroundColor(Constants.defaultColor);

        holder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first link must have a params object and a service string, and the item a
                    // price. If any is missing, the JSONException path returns early and nothing
                    // is saved. Here the params are only logged and no service is called.
                    JSONArray links = singleItem.getItem().getJSONArray("links");

                    // Only the first link is used; an empty links array throws JSONException,
                    // which the outer catch logs.
                    JSONObject link = links.getJSONObject(0);

                    try {
                        Hashtable<String, String> params = new Hashtable<>();
                        JSONObject jsonParams = link.getJSONObject("params");
                        Iterator<?> iterator = jsonParams.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            params.put(key, jsonParams.getString(key));
                        }
                        link.getString("service");
                        singleItem.getItem().getString("price");


                        Log.d("PARAMS", params.toString());
                        Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }


                    String price = "";
                    String kind = "";
                    String id = "";

                    // A missing kind or id keeps its empty default, and the item is still saved.
                    // Every press saves the item with quantity "1".
                    try {
                        price = singleItem.getItem().getString("price");
                        kind = singleItem.getItem().getString("kind");
                        id = singleItem.getItem().getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppDatastore.saveShopData(id, singleItem.getName(),"1",kind,price,singleItem.getImage());


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }


    public void handleClick(SingleItemModel singleItem, View v) {

        // The popup is anchored to the tapped icon.
        PopupMenu popup = new PopupMenu(mContext, v);

        try {
            JSONArray links = singleItem.getItem().getJSONArray("links");
            // Each link becomes a menu item whose id is its index, whose title is its service name
            // and whose icon comes from its "icon" string.
            for(int i =0; i<links.length(); i++) {
                final JSONObject link = links.getJSONObject(i);
                // A link lacking service or icon throws here; the outer catch then skips show(),
                // so no menu appears even if earlier items were added.
                popup.getMenu().add(Menu.NONE, i, Menu.NONE, link.getString("service")).setIcon(UIUtils.getIconDrawable(mContext, link.getString("icon"), true)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            Hashtable<String, String> params = new Hashtable<>();
                            // The params values are copied into a string Hashtable and the service
                            // runs against the current activity; a missing params or service is
                            // logged and no call is made.
                            JSONObject jsonParams = link.getJSONObject("params");
                            Iterator<?> iterator = jsonParams.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                params.put(key, jsonParams.getString(key));
                            }
                            String service = link.getString("service");
                            AdaptiveUIApplication.getInstance().serviceCall(AdaptiveUIApplication.getInstance().getCurrentActivity(), service, params);
                            Toast.makeText(mContext, "Added to Cart "  , Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returning true marks the click handled whether or not the call was made.
                        return true;
                    }
                });

            }

            // Called before show() so the helper is set up when the popup opens.
            setForceShowIcon(popup);
            popup.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected TextView tvCost;
        protected ImageView itemImage;
        private Button buttonAddCart;
        private View view;
        private ImageView more;

        public SingleItemRowHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvCost = (TextView) view.findViewById(R.id.tvItemPrice);


            // The font is loaded from assets for each new holder.
            Typeface myCustomFont = Typeface.createFromAsset(mContext.getAssets(),"fonts/Montserrat_Regular.ttf");
            tvTitle.setTypeface(myCustomFont);
            itemImage = (ImageView) view.findViewById(R.id.image1);
            buttonAddCart = (Button) view.findViewById(R.id.buttonAddCart);
            more = (ImageView) view.findViewById(R.id.ic_more_vert_action);

            this.view = view;


        }
    }

    // Reflectively enables icons on the popup menu's internal helper
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            // getDeclaredFields lists only fields declared by the runtime class itself, not those
            // it inherits.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Resolves the helper's runtime class by name; getMethod then finds a public
                    // setForceShowIcon(boolean) on it or its supertypes.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Stops at the first field named mPopup.
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing field or method, is only logged, and the menu still
            // shows without forced icons.
            e.printStackTrace();
        }
    }
}
