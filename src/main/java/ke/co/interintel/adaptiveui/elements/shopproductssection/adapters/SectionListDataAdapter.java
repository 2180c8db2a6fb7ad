/*
 * A RecyclerView adapter that draws each SingleItemModel of a section as a card showing the item's
 * name, its price with a "KES. " prefix, and an image that Glide loads from a fixed media URL.
 * Tapping the card, its "more" icon or its add-to-cart button opens the same popup menu, built
 * from the item's "links" array. Picking a menu entry starts PopUpDialogActivity and passes it
 * that link's params, its service and the configured base URL. setForceShowIcon uses reflection so
 * the popup entries show their icons.
 */
package ke.co.interintel.adaptiveui.elements.shopproductssection.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import ke.co.interintel.adaptiveui.elements.shopproductssection.model.SingleItemModel;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    /**
     * The list is held by reference from the caller, and getItemCount treats a null list as empty.
     */
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;


    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Because the parent passed here is null, the card root's layout_* attributes are not
        // applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {

        final SingleItemModel singleItem = itemsList.get(i);

        holder.tvTitle.setText(singleItem.getName());

        try {
            // If the item has no "price", the exception is logged and the cost view keeps whatever
            // text it had before.
            holder.tvCost.setText("KES. " + singleItem.getItem().getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The item's image name is appended to the fixed media path. The animated placeholder
        // shows until the image loads.
        GlideApp.with(mContext)
                .load("https://shop.example/media/" + singleItem.getImage())
                .placeholder(R.drawable.progress_animation)
                .into(holder.itemImage);

        // All three tap targets call handleClick, so each of them opens the same links menu
        // anchored to the view that was tapped.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem, v);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem, v);
            }
        });

        holder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem, v);
            }
        });

        // The button's background must be a GradientDrawable, or this cast throws. Its fill is set
        // to Constants.defaultColor on every bind.
        GradientDrawable bgShape = (GradientDrawable) holder.buttonAddCart.getBackground();
        bgShape.setColor(Constants.defaultColor);

    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Looks for a field named "mPopup" declared on the PopupMenu class, reads the helper object it
     * holds, and calls that helper's public setForceShowIcon(true). If no such field exists,
     * nothing changes. Any reflection failure is caught and logged, and the menu then shows
     * without icons.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Looking up the class by its own name gives the same class as getClass(), and
                    // getMethod then finds the public setForceShowIcon method on it.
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
     * Adds one menu entry per link, with ids 0, 1, 2 and so on in array order. If the item has no
     * "links" array, or any link lacks "service" or "icon", a JSONException skips popup.show(), so
     * no menu appears at all.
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

                // The listener captures its own final link, so each entry sends the params of the
                // link it was built from.
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            // Every params value is copied as a string; for example, {"qty": 2}
                            // becomes "qty" mapped to "2".
                            Hashtable<String, String> params = new Hashtable<>();
                            JSONObject jsonParams = link.getJSONObject("params");
                            Iterator<String> keys = jsonParams.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                params.put(key, jsonParams.getString(key));
                            }

                            String service = link.getString("service");
                            Intent intent = new Intent(mContext, PopUpDialogActivity.class);
                            intent.putExtra("params", params);
                            // Constants.getUrl() must be a valid http or https URL, because
                            // HttpUrl.parse returns null for anything else and toString would then
                            // throw.
                            intent.putExtra("url", HttpUrl.parse(Constants.getUrl()).toString());
                            intent.putExtra("service", service);
                            mContext.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The click is reported as handled even when reading the link fails.
                        return true;
                    }
                });
                itemId++;

            }

            // The icons must be forced on before show() so the first display already includes
            // them.
            setForceShowIcon(popup);
            popup.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The holder is an inner class, not a static one, because its constructor reads the adapter's
     * mContext to load the font.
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


            // The font is loaded from assets once for each holder that is created, not once for
            // each bind.
            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat_Regular.ttf");
            tvTitle.setTypeface(myTypeface);
            tvCost.setTypeface(myTypeface);

            this.itemImage = (ImageView) view.findViewById(R.id.image1);
            more = (ImageView) view.findViewById(R.id.ic_more_vert_action);

            this.view = view;
            buttonAddCart = (Button) view.findViewById(R.id.buttonAddCart);

        }

    }

}
