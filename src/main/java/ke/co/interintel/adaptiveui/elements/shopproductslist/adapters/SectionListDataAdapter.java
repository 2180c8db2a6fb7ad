/*
 * Binds a list of shop product models to cards, each showing the item's name, its price read from
 * the item JSON, and an image loaded by Glide from a fixed media path. Tapping the card or its
 * more-icon calls handleClick, which builds a popup menu from the item's "links" array. Choosing
 * an entry starts PopUpDialogActivity with that link's service, its params and the configured base
 * URL. setForceShowIcon runs on each popup before it is shown so the per-link icons appear. The
 * context given to the constructor is shared by the view holders (font asset), Glide, the popups
 * and the activity launches.
 */
package ke.co.interintel.adaptiveui.elements.shopproductslist.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.PopUpDialogActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.shopproductslist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    /**
     * Backing list, kept by reference rather than copied. It may be null, which getItemCount
     * treats as empty.
     */
    private ArrayList<SingleItemModel> itemsList;
    /**
     * Used for Glide, the holder's font asset, the popup menus and starting PopUpDialogActivity.
     */
    private Context mContext;

    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        final SingleItemModel singleItem = itemsList.get(i);
        holder.tvTitle.setText(singleItem.getName());
        try {
            // If the item has no "price", the exception is printed and tvCost keeps whatever text
            // the recycled holder last showed.
            holder.tvCost.setText("Kes. "+singleItem.getItem().getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Image names are appended to a fixed media base, and the animated placeholder shows until
        // the load finishes.
        GlideApp.with(mContext)
                .load("https://shop.example/media/"+singleItem.getImage())
                .placeholder(R.drawable.progress_animation)
                .into(holder.itemImage);

        // The card and the more-icon both open the same link popup, anchored at whichever view was
        // tapped.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem,v);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem,v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Non-static inner class because it reads the adapter's mContext to load the title font.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected TextView tvCost;

        protected ImageView itemImage;
        private ImageView more;
        private View view;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvCost = (TextView) view.findViewById(R.id.tvItemPrice);


            // The font is loaded from assets once per new holder, not on every bind, and only the
            // title gets it.
            Typeface montserrat = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat_Regular.ttf");
            tvTitle.setTypeface(montserrat);

            this.itemImage = (ImageView) view.findViewById(R.id.image1);
            this.more = (ImageView)view.findViewById(R.id.ic_more_vert_action);
            this.view = view;

        }
    }

    // Forces the popup menu to show item icons via reflection on its internal helper
    public static void setForceShowIcon(PopupMenu popupMenu) {
        // Finds the private "mPopup" field by name, then calls setForceShowIcon(true) on the
        // helper it holds through reflection. Any failure, such as the field or method not
        // existing, is caught and printed, so the popup still shows without icons.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh popup on every tap, with one entry per element of the item's "links" array,
     * titled by "service" and given ids 0, 1, 2 in array order. If "links" is absent or an entry
     * lacks "service" or "icon", the exception ends the loop and no popup is shown.
     */
    public void  handleClick(final SingleItemModel singleItemModel,View anchor){
        PopupMenu popupMenu = new PopupMenu(mContext, anchor);
        try {
            JSONArray links = singleItemModel.getItem().getJSONArray("links");
            int index = 0;
            for (int y = 0; y < links.length();y++){
                final JSONObject link = links.getJSONObject(y);
                // Each listener closes over its own final link, so entry y always launches link y.
                popupMenu.getMenu().add(Menu.NONE,index++,Menu.NONE,link.getString("service")).setIcon(UIUtils.getIconDrawable(mContext,link.getString("icon"),true)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            // Copies every key of the link's "params" object, as a string, into a
                            // Hashtable, which is Serializable and can travel as an intent extra.
                            // A missing "params" skips the launch, but the click is still
                            // consumed.
                            Hashtable<String, String> params = new Hashtable<>();
                            JSONObject linkParams = link.getJSONObject("params");
                            Iterator<String> keys = linkParams.keys();
                            while (keys.hasNext() ){
                                String key = keys.next();
                                 params.put(key,linkParams.getString(key));
                            }
                            String service = link.getString("service");
                            Intent intent = new Intent(mContext,PopUpDialogActivity.class);

                            intent.putExtra("params",params);
                            // The base URL from Constants is normalised by HttpUrl.parse before
                            // being passed on.
                            intent.putExtra("url", HttpUrl.parse(Constants.getUrl()).toString());
                            intent.putExtra("service",service);

                            mContext.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        return true;
                    }
                });
            }

            setForceShowIcon(popupMenu);
            popupMenu.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
