/*
 * A RecyclerView adapter that renders product rows from a list of SingleItemModel, using a row
 * layout supplied by the caller. Each bound row shows name, description, price and group from the
 * item's JSON, plus an image loaded from the gateway's media path. The overflow icon opens
 * handleClick's popup of the item's links, and each link calls a service through the application
 * object. The add-to-cart button opens a bottom sheet with a quantity stepper and a live total.
 * Confirming either saves the product to AppDatastore or adds to its stored quantity, and the
 * dialog and dialogLayout fields are replaced by each sheet that opens.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
 * Rows are bound from itemsList, which is kept by reference, so a caller that changes the list has
 * to notify the adapter.
 */
public class SectionProductListAdapter extends RecyclerView.Adapter<SectionProductListAdapter.SingleItemRowHolder> {

    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;

    RecyclerView recyclerView;
    StaticProductListAdapter adapterSimple;
    /**
     * Layout resource id inflated for every row; the holder expects the ids it looks up, including
     * tvTitle, which it styles right away.
     */
    private int layoutStyle;
    /**
     * Hold the most recently opened add-to-cart sheet; each tap replaces them, and the sheet's
     * close and cancel listeners read this field.
     */
    private Dialog dialog;
    View dialogLayout;
    private List<ShopData> shopDataList = new ArrayList<>();


    public SectionProductListAdapter(Context context, ArrayList<SingleItemModel> itemsList, int layoutStyle) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.layoutStyle = layoutStyle;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_* attributes on the row's root are not applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutStyle, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {

        // Holders are recycled, so every listener below is set again on each bind to capture the
        // item at this position.
        final SingleItemModel singleItem = itemsList.get(i);

        holder.tvKind.setText(singleItem.getName());
        // If "description" is missing, the error is printed and tvTitle keeps its previous text.
        try {
            holder.tvTitle.setText(singleItem.getItem().getString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.tvTitle.setTextColor(Constants.defaultColor);


        try {
            // Price and group share one try, so a missing price also leaves the group text unset.
            // The price is shown as given: "150" shows "KSh 150".
            holder.tvCost.setText("KSh " + singleItem.getItem().getString("price"));
            holder.tvTop.setText(singleItem.getItem().getString("group"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rating bars are hidden only for one specific gateway host.
        if (Constants.GATEWAY_HOST.equals("storefront.example")) {
            holder.ratingBar.setVisibility(View.GONE);
        }


        GlideApp.with(mContext).load("https://" +Constants.GATEWAY_HOST+"/media/"+ singleItem.getImage()).
                placeholder(R.drawable.ic_image_not_found).into(holder.itemImage);

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(singleItem,v);
            }
        });


        holder.buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String price = "";
                String kind = "";
                String productId = "";

                try {
                    // Only the first link is read; a missing "links" array, first link or "params"
                    // object throws, and the outer catch then skips the sheet.
                    JSONObject link = singleItem.getItem().getJSONArray("links").getJSONObject(0);
                    Hashtable<String, String> params = new Hashtable<>();
                    JSONObject dataParams = link.getJSONObject("params");
                    Iterator<String> keys = dataParams.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        params.put(key, dataParams.getString(key));
                    }
                    // The service name is discarded, but getString throws when "service" is
                    // missing, so such a link opens no sheet.
                    link.getString("service");
                    Log.d("PARAMS", params.toString());



                    // A missing price, kind or id ends the tap, so no product is saved under an
                    // empty id. The text set on the sheet below also needs "description".
                    try {
                        price = singleItem.getItem().getString("price");
                        kind = singleItem.getItem().getString("kind");
                        productId = singleItem.getItem().getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Copied into finals so the confirm listener can use them.
                    final String finalProductId = productId;
                    final String finalKind = kind;
                    final String finalPrice = price;

                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    // A fresh layout and dialog are created on each tap.
                    dialogLayout = inflater.inflate(R.layout.dialog_static_productlist2, null);
                    dialog = new Dialog(mContext, R.style.MaterialDialogSheet);
                    dialog.setContentView(dialogLayout);
                    // Full width, content height and bottom gravity make the dialog a bottom
                    // sheet.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    ImageView close = (ImageView) dialog.findViewById(R.id.image_close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    ImageView productImage = (ImageView) dialog.findViewById(R.id.productImage);
                    GlideApp.with(dialog.getContext()).load("https://" +Constants.GATEWAY_HOST+"/media/"+singleItem.getImage()).
                            placeholder(R.drawable.ic_image_not_found).into(productImage);
                    TextView itemTitle = (TextView) dialog.findViewById(R.id.itemTitle);
                    itemTitle.setText(singleItem.getName());
                    TextView itemPrice = (TextView) dialog.findViewById(R.id.itemPrice);
                    itemPrice.setText("Kes. " + singleItem.getItem().getString("price"));
                    TextView productName = (TextView) dialog.findViewById(R.id.item_productName);
                    // Combines name, description and kind: "Milk", "500ml" and "Dairy" give "Milk
                    // (500ml ,Dairy )".
                    productName.setText(singleItem.getName() + " (" + singleItem.getItem().getString("description") +
                            " ," + singleItem.getItem().getString("kind") + " )");
                    TextView item_kind = (TextView) dialog.findViewById(R.id.item_kind);
                    item_kind.setText(singleItem.getItem().getString("kind"));
                    //Quantity
                    final EditText editTextQuantity = (EditText) dialog.findViewById(R.id.editQuantity);
                    // This setText runs before the watcher is attached, so it does not trigger a
                    // total update.
                    editTextQuantity.setText("1");

                    editTextQuantity.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // can leave this empty
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // can leave this empty
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // An emptied field is put back to "1" and the unit price is shown
                            // again.
                            String q = editTextQuantity.getText().toString();
                            if (q.isEmpty()) {
                                editTextQuantity.setText("1");
                                try {
                                    itemPrice.setText("Kes. " + singleItem.getItem().getString("price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Zero is also reset to 1; any other number shows price times
                            // quantity, so price "150" and quantity 3 give "Kes. 450.0", with the
                            // double keeping its decimal.
                            if(s.length() != 0){
                                int intValue = Integer.parseInt(s.toString());

                                if(intValue == 0){
                                    editTextQuantity.setText("1");
                                    try {
                                        itemPrice.setText("Kes. " + singleItem.getItem().getString("price"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    try {
                                        double price = Double.parseDouble(singleItem.getItem().getString("price"));
                                        double prodQuantity = Integer.parseInt(editTextQuantity.getText().toString());

                                        double total = (price * prodQuantity);
                                        itemPrice.setText("Kes. " + total);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    });

                    ImageView plus = (ImageView) dialog.findViewById(R.id.plus);
                    ImageView minus = (ImageView) dialog.findViewById(R.id.minus);

                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each setText here fires the watcher, so the total follows the
                            // stepper.
                            int value = Integer.parseInt(editTextQuantity.getText().toString());
                            value++;
                            editTextQuantity.setText(value + "");
                        }
                    });

                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text check keeps the stepper from going below 1: "3" becomes
                            // "2", while "1" stays.
                            if (!editTextQuantity.getText().toString().equals("1")) {
                                int value = Integer.parseInt(editTextQuantity.getText().toString());
                                value--;
                                editTextQuantity.setText(value + "");
                            }
                        }
                    });

                    Button addToCart = (Button) dialog.findViewById(R.id.buttonAddToCart);
                    Button cancel = (Button) dialog.findViewById(R.id.btn_cancelCart);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    addToCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The quantity is read as text when the button is pressed, not taken
                            // from the displayed total.
                            String theProductQuantity = editTextQuantity.getText().toString();

                            // The toast is shown before the datastore write.
                            Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();

                            // With no stored entry for this id, a new one is saved with the chosen
                            // quantity; otherwise the quantities are added as integers, so stored
                            // "2" plus chosen "3" stores "5".
                            if (AppDatastore.getShopData(finalProductId).size() < 1) {
                                AppDatastore.saveShopData(finalProductId, singleItem.getName(), theProductQuantity, finalKind, finalPrice,singleItem.getImage());
                            } else {
                                int newProductQuantity = Integer.parseInt(AppDatastore.getShopItem(finalProductId).getProductItemQuantity());
                                newProductQuantity = newProductQuantity + Integer.parseInt(theProductQuantity);
                                AppDatastore.updateShopData(newProductQuantity + "", finalProductId);

                            }
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds a popup with one entry per link, using the link index as item id, its service as
     * title and an icon from its icon name. Picking an entry copies the link's params into a table
     * and calls that service on the current activity. A JSON error on any link stops before show,
     * so no menu appears.
     */
    public void handleClick(final SingleItemModel singleItem, View v){

        PopupMenu popupMenu = new PopupMenu(mContext, v);

        try {
            JSONArray links = singleItem.getItem().getJSONArray("links");
            for (int j = 0; j < links.length(); j++) {
                // Final so each click listener uses its own link.
                final JSONObject link = links.getJSONObject(j);
                popupMenu.getMenu().add(Menu.NONE,j,Menu.NONE,link.getString("service"))
                        .setIcon(UIUtils.getIconDrawable(mContext,link.getString("icon"),true))
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                try {
                                    Hashtable<String,String> params = new Hashtable<>();
                                    JSONObject dataParams = link.getJSONObject("params");
                                    Iterator<String> keys = dataParams.keys();

                                    while( keys.hasNext() ) {
                                        String key = keys.next();
                                        params.put(key,dataParams.getString(key));
                                    }

                                    String service = link.getString("service");
                                    AdaptiveUIApplication.getInstance().serviceCall(AdaptiveUIApplication.getInstance().getCurrentActivity(),service,params);

                                    Toast.makeText(mContext, "Added to Cart ", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
            }

            // Icons are forced on before showing, since PopupMenu does not show item icons by
            // default.
            setForceShowIcon(popupMenu);

            popupMenu.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Looks up the row's views once per holder; as an inner class it uses the adapter's mContext
     * to load the title font.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected TextView tvKind;
        protected TextView tvCost;
        protected ImageView itemImage;
        protected TextView tvTop;
        private RatingBar ratingBar;
        private Button buttonAddCart;
        private ImageView more;
        private View view;

        public SingleItemRowHolder(View view) {
            super(view);
            this.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvKind = (TextView) view.findViewById(R.id.tvKind);
            this.tvCost = (TextView) view.findViewById(R.id.tvItemPrice);

            // The font asset is loaded again each time a holder is created.
            Typeface typeface =
                    Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat_Regular.ttf");

            tvTitle.setTypeface(typeface);
            this.itemImage = (ImageView) view.findViewById(R.id.image1);

            this.buttonAddCart = (Button) view.findViewById(R.id.buttonAddCart);
            this.more = (ImageView) view.findViewById(R.id.ic_more_vert_action);

            this.tvTop =(TextView) view.findViewById(R.id.tv_top);

            this.view = view;
        }

    }

    // Forces the popup menu to show item icons through its internal helper.
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            // Scans the PopupMenu's own declared fields for mPopup, then calls
            // setForceShowIcon(true) on the object it holds, with the method looked up from that
            // object's runtime class.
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
                    // Stops after the first match.
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as the field or method being absent, is printed and the menu shows
            // without forced icons.
            e.printStackTrace();
        }
    }

}
