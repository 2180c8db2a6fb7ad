/*
 * Shows product search results as RecyclerView rows with a name, a price from the item's JSON
 * "price" key, and a Glide-loaded image from the gateway media path. The add-to-cart button merges
 * the item into the cart stored by AppDatastore. When no record exists for the item's id it saves
 * one with quantity 1; otherwise it adds 1 to the stored quantity. In both cases it calls
 * IpassPos.passPos so the owner can react. The overflow icon builds a PopupMenu from the item's
 * "links" array through handleClick, forces its icons visible with setForceShowIcon, and runs the
 * chosen link's service call through AdaptiveUIApplication.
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
import ke.co.interintel.adaptiveui.datastore.models.ShopData;
import ke.co.interintel.adaptiveui.elements.staticpos.model.SingleItemModel;
import ke.co.interintel.adaptiveui.elements.staticproductslist.adapters.StaticProductListAdapter;
import ke.co.interintel.adaptiveui.interfaces.IpassPos;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionSearchProductAdapter extends RecyclerView.Adapter<SectionSearchProductAdapter.SingleItemRowHolder> {

    /**
     * Held by reference from the constructor; rows are read from it on every bind and count.
     */
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    private List<ShopData> shopDataList= new ArrayList<>();
    RecyclerView recyclerView;
    StaticProductListAdapter adapterSimple ;
    private Dialog dialog;
    /**
     * Called after every successful add or update with no null check, so the constructor needs a
     * non-null IpassPos for cart taps to work.
     */
    private IpassPos ipassPos;
    View layout_2;

    public SectionSearchProductAdapter(Context context, ArrayList<SingleItemModel> itemsList, IpassPos pos) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.ipassPos = pos;

    }

    @Override
    public SectionSearchProductAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_singleproductsearch, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SectionSearchProductAdapter.SingleItemRowHolder holder, int i) {

        // Captured as final so both listeners act on this row's item even after the holder is
        // reused.
        final SingleItemModel singleItem = itemsList.get(i);

        holder.tvTitle.setText(singleItem.getName());

        try {
            // If "price" is absent, tvCost keeps the text from whichever row last used this
            // holder.
            holder.tvCost.setText("Kes. "+singleItem.getItem().getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The item's image value is treated as a path under the gateway's "/media/" directory; the
        // placeholder shows while loading and on failure.
        GlideApp.with(mContext)
                .load("https://" + Constants.GATEWAY_HOST + "/media/" + singleItem.getImage())
                .placeholder(R.drawable.ic_image_not_found)
                .into(holder.itemImage);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem,v);
            }
        });

        holder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  try {
                    // Uses only the first link, and a missing or empty "links" array aborts the
                    // tap before anything is saved or any toast appears.
                    JSONObject link = singleItem.getItem().getJSONArray("links").getJSONObject(0);
                    try {
                        String id="";
                        String name = singleItem.getName();
                        // The amount added on each tap, kept as a string because the datastore
                        // stores quantities as strings and the update below parses it.
                        String quantity = "1";
                        String kind = "";
                        String price = "";
                        String imageLink = singleItem.getImage();

                        Hashtable<String, String> hashParams = new Hashtable<>();
                        // These reads only feed the log, but a link without "params" or "service"
                        // still throws and ends the tap here.
                        JSONObject params = link.getJSONObject("params");
                        Iterator<String> keys = params.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            hashParams.put(key, params.getString(key));
                        }
                        String service = link.getString("service");

                        Log.d("PARAMS", hashParams.toString());

                        try {
                            // The fields are read in the order price, kind, id. A missing key
                            // ends the tap, so no product is saved under an empty id.
                            price = singleItem.getItem().getString("price");
                            kind = singleItem.getItem().getString("kind");
                            id = singleItem.getItem().getString("id");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            return;
                        }
                        // New items are saved; existing items get their quantity incremented
                        if(AppDatastore.getPosData(id).size()<1){
                        AppDatastore.savePosData(id,name,quantity,kind,price,imageLink);
                            // Called only after the record is saved, so the callback sees the new
                            // row.
                            ipassPos.passPos();
                        Toast.makeText(mContext, name+" Added to Cart", Toast.LENGTH_SHORT).show();}
                        else {
                            // Fetched to read the current quantity before it is replaced.
                            PosData pos= AppDatastore.getPosItem(id);
                            String storedQuantity = pos.getProductItemQuantity();
                            Toast.makeText(mContext, name+" Updated", Toast.LENGTH_SHORT).show();
                            // For a stored quantity "3", parseInt gives 3 + 1 = 4 and "4" is
                            // written back for this id. A stored quantity that is not an integer
                            // throws NumberFormatException, which none of the JSONException
                            // handlers here catch.
                            AppDatastore.updatePosData(""+ (Integer.parseInt(storedQuantity)  + Integer.parseInt(quantity) ),id);
                            ipassPos.passPos();
                        }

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
            // itemId counts up with j, so menu ids match positions in "links".
            int itemId=0;
            for(int j=0; j<links.length(); j++) {
                final JSONObject link = links.getJSONObject(j);
                // Each entry's title is the link's "service" and its icon comes from the link's
                // "icon" name. If either key is missing in any link, the loop is abandoned and the
                // popup is never shown.
                popupMenu.getMenu().add(Menu.NONE, itemId, Menu.NONE, link.getString("service")).setIcon(UIUtils.getIconDrawable(mContext, link.getString("icon"), true)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {

                            Hashtable<String, String> hashParams = new Hashtable<>();
                            JSONObject params = link.getJSONObject("params");
                            Iterator<String> keys = params.keys();

                            while (keys.hasNext()) {
                                String key = keys.next();
                                hashParams.put(key, params.getString(key));
                            }
                            String service = link.getString("service");
                            // The request goes to whichever activity AdaptiveUIApplication reports
                            // as current at tap time, using the link's params as strings.
                            AdaptiveUIApplication.getInstance().serviceCall(AdaptiveUIApplication.getInstance().getCurrentActivity(), service, hashParams);
                            Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The tap always counts as handled, even when reading the link failed.
                        return true;
                    }
                });
                itemId++;
            }
            // Has to run before show, since icon visibility is read when the popup opens.
            setForceShowIcon(popupMenu);

            popupMenu.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // Returns zero rows for a null list.
        return (null != itemsList ? itemsList.size() : 0);
    }


    /**
     * Inner rather than static because it needs the adapter's mContext for the font asset.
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

            // A typeface is created from assets for each new holder and applied only to the title.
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
            // Lists only fields declared on PopupMenu's runtime class and stops at the first one
            // named "mPopup".
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // The helper's runtime class must expose setForceShowIcon(boolean) publicly
                    // for getMethod to find it.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure is printed and swallowed, so callers still show the popup, just without
            // icons.
            e.printStackTrace();
        }
    }

}
