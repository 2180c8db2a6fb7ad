/*
 * Shows product search results as rows with a title, a price read from each item's JSON and an
 * image loaded from the gateway's media path. Each row has two entry points: the overflow icon
 * opens a popup menu built from the item's "links" array, and the cart button opens a quantity
 * dialog. A menu entry passes its link's "service" and "params" to
 * AdaptiveUIApplication.serviceCall. The dialog writes the chosen quantity to AppDatastore, either
 * creating an entry for the item id or adding to the stored quantity. setForceShowIcon uses
 * reflection on the PopupMenu so that the menu entries show their icons.
 */
package ke.co.interintel.adaptiveui.elements.staticproductslist.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import ke.co.interintel.adaptiveui.elements.staticproductslist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog and dialogLayout fields are replaced on every cart click. The dialog's listeners read
 * the dialog field when they run, so they act on the dialog that was opened last.
 */
public class SectionSearchProductAdapter extends RecyclerView.Adapter<SectionSearchProductAdapter.SingleItemRowHolder> {
    View dialogLayout;
    private ArrayList<SingleItemModel> itemsList;
    private List<ShopData> shopDataList = new ArrayList<>();
    StaticProductListAdapter adapterSimple;
    RecyclerView recyclerView;
    private Context mContext;
    private Dialog dialog;


    /**
     * The list is kept by reference, and getItemCount and onBindViewHolder read it directly.
     */
    public SectionSearchProductAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_singleproductsearch, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        final SingleItemModel singleItem = itemsList.get(i);
        holder.tvTitle.setText(singleItem.getName());
        try {
            holder.tvCost.setText("Kes. " + singleItem.getItem().getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GlideApp.with(this.mContext).
                load("https://" + Constants.GATEWAY_HOST + "/media/" + singleItem.getImage()).
                placeholder(R.drawable.ic_image_not_found).
                into(holder.itemImage);

        // singleItem is final, so this listener acts on the item bound at this time. A later bind
        // replaces the listener.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionSearchProductAdapter.this.handleClick(singleItem, v);
            }
        });

        // The cart dialog opens only after the first link, its params and its service have been
        // read. A missing "links" array, or an empty one, ends in the outer catch without a
        // dialog.
        holder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> params = new Hashtable<String, String>();
                try {
                    JSONObject link = singleItem.getItem().getJSONArray("links").getJSONObject(0);
                    try {
                        JSONObject paramsJSON = link.getJSONObject("params");
                        // The params are collected from the first link only, and they are only
                        // logged.
                        for (Iterator iter = paramsJSON.keys(); iter.hasNext(); ) {
                            String key = (String) iter.next();
                            String value = paramsJSON.getString(key);
                            params.put(key, value);
                        }
                        // The value read here is discarded. The read still throws if the first
                        // link has no "service", and the click then returns before any dialog.
                        link.getString("service");
                        Log.d("PARAMS", params.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // A missing price, kind or id stops the dialog, so no product is saved under
                    // an empty id.
                    String itemPrice = "";
                    String itemKind = "";
                    String itemId = "";
                    try{
                        itemPrice = singleItem.getItem().getString("price");
                         itemKind = singleItem.getItem().getString("kind");
                         itemId = singleItem.getItem().getString("id");
                    }catch (JSONException e){
                        e.printStackTrace();
                        return;
                    }

                    try {
                        // itemId and its two siblings are assigned twice, so they are not
                        // effectively final. The anonymous listeners below need these final
                        // copies.
                        final String finalItemId = itemId;
                        final String finalItemPrice = itemPrice;
                        final String finalItemKind = itemKind;

                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        // A new layout and a new Dialog are built on each click, so nothing
                        // carries over from an earlier dialog.
                        dialogLayout = inflater.inflate(R.layout.dialog_static_productlist2, null);

                        dialog = new Dialog(mContext);

                        dialog.setContentView(dialogLayout);

                        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.image_close);
                        imageViewClose.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                        ImageView productImage = (ImageView) dialog.findViewById(R.id.productImage);
                        GlideApp.with(dialog.getContext()).
                                load("https://" + Constants.GATEWAY_HOST + "/media/" + singleItem.getImage()).
                                placeholder(R.drawable.ic_image_not_found).
                                into(productImage);
                        TextView itemTitleD = (TextView) dialog.findViewById(R.id.itemTitle);
                        itemTitleD.setText(singleItem.getName());

                        TextView itemPriceD = (TextView) dialog.findViewById(R.id.itemPrice);
                        itemPriceD.setText("Kes. " + singleItem.getItem().getString("price"));

                        TextView productName = dialog.findViewById(R.id.item_productName);
                        TextView itemKindD = (TextView) dialog.findViewById(R.id.item_kind);
                        // "kind" and "description" are read again here. An item without
                        // "description" throws to the catch below, and no dialog is shown.
                        itemKindD.setText(singleItem.getItem().getString("kind"));
                        productName.setText(singleItem.getName() + " (" + singleItem.getItem().getString("description") + " ," + singleItem.getItem().getString("kind") + " )");

                        final EditText editTextQuantity = (EditText) dialog.findViewById(R.id.editQuantity);
                        editTextQuantity.setText("1");

                        editTextQuantity.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Zero, typed as "0" or as "00", becomes 1. The setText call runs
                                // this watcher again with "1", which is not zero, so the loop ends
                                // there.
                                if (s.length() != 0)
                                    if (Integer.parseInt(s.toString()) == 0) {
                                        editTextQuantity.setText(String.valueOf(1));
                                    }
                            }
                        });


                        ImageView addQty = (ImageView) dialog.findViewById(R.id.plus);
                        ImageView lessQty = (ImageView) dialog.findViewById(R.id.minus);

                        addQty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty field counts as 0, so plus puts 1 in it.
                                int editTextValue = editTextQuantity.getText().length() == 0 ? 0 : Integer.parseInt(editTextQuantity.getText().toString());
                                // An empty field counts as 0 and ends up as 1. A field holding 3
                                // ends up as 4.
                                editTextValue += 1;

                                editTextQuantity.setText(String.valueOf(editTextValue));
                            }

                        });

                        lessQty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String quantityText = editTextQuantity.getText().toString();
                                // The check compares strings, so 2 goes down to 1 and then stops;
                                // an empty field is left as it is. Text such as "01" still
                                // decrements to 0, and the watcher then puts back 1.
                                if (!quantityText.equals("1") && quantityText.length() != 0) {
                                    int quantity = Integer.parseInt(editTextQuantity.getText().toString());
                                    quantity -= 1;
                                    editTextQuantity.setText(String.valueOf(quantity));
                                }
                            }
                        });

                        Button buttonAdd = (Button) dialog.findViewById(R.id.buttonAddToCart);
                        Button buttonCancel = (Button) dialog.findViewById(R.id.btn_cancelCart);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                        // The store is looked up by the item id read when the dialog opened. This
                        // lets repeated adds of the same product merge into one stored entry.
                        buttonAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The quantity is taken as typed text, and the toast shows before
                                // the store is written. An empty field adds nothing and keeps the
                                // dialog open.
                                String quantity = editTextQuantity.getText().toString();
                                if (quantity.length() == 0) {
                                    return;
                                }
                                Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();

                                // With no stored entry for the id, a new entry is saved with the
                                // typed quantity text and the item's name, kind, price and image.
                                // Otherwise the typed amount is added to the stored amount: a
                                // stored 2 plus a typed 3 is saved as "5".
                                if (AppDatastore.getShopData(finalItemId).size() < 1) {
                                    AppDatastore.saveShopData(finalItemId, singleItem.getName(), quantity, finalItemKind, finalItemPrice, singleItem.getImage());
                                } else {
                                    int itemQty = Integer.parseInt(AppDatastore.getShopItem(finalItemId).getProductItemQuantity());
                                    itemQty += Integer.parseInt(quantity);

                                    AppDatastore.updateShopData(itemQty + "", finalItemId);
                                }
                                // The dialog closes only after the store has been written. The
                                // early return above keeps it open.
                                dialog.cancel();
                            }
                        });

                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One menu entry is added for each link, in array order, with ids 0, 1, 2 and so on. Each
     * entry takes its title from "service" and its icon from "icon". If any link lacks either key,
     * the exception skips popup.show, so no menu appears at all.
     */
    public void handleClick(SingleItemModel singleItem, View sourceView) {
        PopupMenu popup = new PopupMenu(this.mContext, sourceView);
        try {
            JSONArray linksArray = singleItem.getItem().getJSONArray("links");
            int id = 0;
            for (int i = 0; i < linksArray.length(); i++) {
                // link is final and is declared inside the loop, so each entry's listener keeps
                // its own link.
                final JSONObject link = linksArray.getJSONObject(i);
                MenuItem menuItem = popup.getMenu().add(Menu.NONE, id, Menu.NONE, link.getString("service"));
                menuItem.
                        setIcon(UIUtils.getIconDrawable(this.mContext, link.getString("icon"), true)).
                        setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                try {
                                    Hashtable<String, String> params = new Hashtable<String, String>();
                                    // The params are read when the entry is clicked, not when the
                                    // menu is built. A link without "params" logs the error and
                                    // makes no service call.
                                    JSONObject paramsJSON = link.getJSONObject("params");
                                    for (Iterator iter = paramsJSON.keys(); iter.hasNext(); ) {
                                        String key = (String) iter.next();
                                        String value = paramsJSON.getString(key);
                                        params.put(key, value);
                                    }
                                    String serviceName = link.getString("service");
                                    final AdaptiveUIApplication adaptiveUIApplication = AdaptiveUIApplication.getInstance();
                                    // The service runs against the activity the application
                                    // reports as current. It is not necessarily mContext.
                                    adaptiveUIApplication.serviceCall(adaptiveUIApplication.getCurrentActivity(), serviceName, params);
                                    // The toast text is the same for every service, and it shows
                                    // after serviceCall returns.
                                    Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Returning true marks the click as handled.
                                return true;
                            }
                        });
                id += 1;
            }
            setForceShowIcon(popup);
            popup.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives a count of 0.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Looks for a field named "mPopup" among the fields declared on the menu's runtime class, then
     * calls that helper's public setForceShowIcon(true). If the field is not found, the loop ends
     * and nothing changes. A missing method, or any other Throwable, is logged, and the menu still
     * shows without icons.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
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
     * An inner, non-static class, because the constructor needs the adapter's mContext to load the
     * font. Views are looked up once, when the holder is created.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected ImageView itemImage;
        protected TextView tvTitle;
        protected TextView tvCost;
        private ImageView more;
        private Button buttonAddCart;
        private View view;


        public SingleItemRowHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvCost = (TextView) view.findViewById(R.id.tvItemPrice);
            // A Typeface is created from the asset file for each new holder.
            Typeface myFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat_Regular.ttf");
            tvTitle.setTypeface(myFont);
            this.itemImage = (ImageView) view.findViewById(R.id.image1);
            this.buttonAddCart = view.findViewById(R.id.buttonAddCart);
            this.more = (ImageView) view.findViewById(R.id.ic_more_vert_action);
            this.view = view;
        }
    }
}
