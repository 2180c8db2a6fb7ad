/*
 * Shows a list of SingleItemModel entries as card rows in a RecyclerView. Each row shows the
 * item's name, a price read from the item's JSON "price" key, and an image loaded with Glide from
 * the gateway's media path. The add-to-cart button stores a quantity-one record through
 * AppDatastore.savePosData. The overflow icon calls handleClick, which builds a PopupMenu from the
 * item's "links" array, forces its icons visible through setForceShowIcon before showing it, and
 * runs a service call through AdaptiveUIApplication when an entry is picked. JSON errors are
 * caught and printed rather than thrown.
 */
package ke.co.interintel.adaptiveui.elements.staticpos.adapters;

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
import ke.co.interintel.adaptiveui.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter2 extends RecyclerView.Adapter<SectionListDataAdapter2.SingleItemRowHolder> {

    /**
     * Kept by reference from the constructor, not copied; getItemCount and onBindViewHolder read
     * it directly.
     */
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    private List<PosData> posDataList= new ArrayList<>();
    RecyclerView recyclerView;
    StaticPosAdapter adapterSimple ;

    public SectionListDataAdapter2(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SectionListDataAdapter2.SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_singlepos_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SectionListDataAdapter2.SingleItemRowHolder holder, int i) {

        // Final so the click listeners below capture this row's item rather than whatever the
        // holder shows after recycling.
        final SingleItemModel singleItem = itemsList.get(i);

        holder.tvTitle.setText(singleItem.getName());

        // A missing "price" key leaves tvCost with its previous text, which on a recycled holder
        // is the price of an earlier row.
        try {
            holder.tvCost.setText("Kes. "+singleItem.getItem().getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GlideApp.with(mContext)
                .load("https://" + Constants.GATEWAY_HOST + "/media/" + singleItem.getImage())
                .placeholder(R.drawable.dooka_black)
                .into(holder.itemImage);
        // Listeners are set again on every bind so each one points at the item currently in this
        // row.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem,v);
            }
        });

        holder.buttonAddCart.setBackgroundColor(Constants.defaultColor);

        holder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Only the first link is used, and a missing or empty "links" array throws
                    // here, so nothing is saved and no toast appears.
                    JSONObject link = singleItem.getItem().getJSONArray("links").getJSONObject(0);
                    try {
                        String id="";
                        String name = singleItem.getName();
                        String quantity = "1";
                        String kind = "";
                        String price = "";
                        String imageLink = singleItem.getImage();

                        Hashtable<String, String> hashParams = new Hashtable<>();
                        // Although only logged, "params" and "service" must both be present;
                        // either one missing jumps to the catch and nothing is saved.
                        JSONObject params = link.getJSONObject("params");
                        Iterator<String> keys = params.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            hashParams.put(key, params.getString(key));
                        }
                        String service = link.getString("service");

                        Log.d("PARAMS", hashParams.toString());

                        // The toast appears before the fields below are read, so it shows even
                        // when those reads fail.
                        Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();


                        // The keys are read in the order price, kind, id and a failure stops at
                        // that key. A missing "kind" keeps the price but leaves kind and id as
                        // empty strings, and the save below still runs with them.
                        try {
                            price = singleItem.getItem().getString("price");
                            kind = singleItem.getItem().getString("kind");
                            id = singleItem.getItem().getString("id");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        // Quantity is always "1", and no existing record for this id is looked up
                        // first.
                        AppDatastore.savePosData(id,name,quantity,kind,price,imageLink);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

            }
    public void handleClick(final SingleItemModel singleItem, View v){
        PopupMenu popupMenu = new PopupMenu(mContext,v);

        try {
            JSONArray links = singleItem.getItem().getJSONArray("links");
            // itemId starts at 0 and rises with j, so each menu item's id equals its index in
            // "links".
            int itemId=0;
            for(int j=0; j<links.length(); j++) {
                final JSONObject link = links.getJSONObject(j);
                // Title comes from "service" and icon from "icon"; if either is missing in any
                // link, the exception leaves the loop and the catch below skips show, so no menu
                // appears at all.
                popupMenu.getMenu().add(Menu.NONE, itemId, Menu.NONE, link.getString("service")).setIcon(UIUtils.getIconDrawable(mContext, link.getString("icon"), true)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Params are read from the captured link when the entry is tapped,
                                // not when the menu is built.
                                try {

                                    Hashtable<String, String> hashParams = new Hashtable<>();
                                    JSONObject params = link.getJSONObject("params");
                                    Iterator<String> keys = params.keys();

                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        hashParams.put(key, params.getString(key));
                                    }
                                    String service = link.getString("service");
                                    AdaptiveUIApplication.getInstance().serviceCall(AdaptiveUIApplication.getInstance().getCurrentActivity(), service, hashParams);
                                    Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Returning true marks the click as handled, including when the
                                // JSON reads failed.
                                return true;
                            }
                        });
                itemId++;
            }
            // Has to run before show so the helper draws icons when the popup opens.
            setForceShowIcon(popupMenu);

            popupMenu.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return (null != itemsList ? itemsList.size() : 0);
    }


    /**
     * Non-static inner class because the constructor reads the adapter's mContext to load the font
     * asset.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected TextView tvCost;

        protected ImageView itemImage;
        private View view;

        private Button buttonAddCart; //single item
        private ImageView more;


        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvCost = view.findViewById(R.id.tvItemPrice);

            // The typeface is loaded from assets each time a holder is created, and only the title
            // uses it.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat_Regular.ttf");

            tvTitle.setTypeface(font);
            this.itemImage = view.findViewById(R.id.image1);

            this.buttonAddCart = view.findViewById(R.id.buttonAddCart); //single item
            this.more = view.findViewById(R.id.ic_more_vert_action);

            this.view = view;

        }

    }

    // Reflectively enables icons in the popup menu's internal helper
    public static void setForceShowIcon(PopupMenu popupMenu) {

        try {
            // Searches PopupMenu's own declared fields for one named "mPopup"; fields of
            // superclasses are not included.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // getMethod finds only public methods, so setForceShowIcon must be public on
                    // the helper's runtime class.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            // Every Throwable is swallowed, so if reflection fails the menu still shows, just
            // without icons.
            e.printStackTrace();
        }
    }

}
