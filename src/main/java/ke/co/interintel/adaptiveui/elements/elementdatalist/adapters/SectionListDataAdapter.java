/*
 * Feeds a RecyclerView with one card per data row, where each row is a JSONArray of cell values
 * and colLists holds the column descriptors (label and type) at the same indexes. onBindViewHolder
 * walks a row's cells in order: an id-like column goes to the card header, an image column to
 * Glide, date columns through a UTC-to-local reformat, href columns to addActionLayout, and every
 * other column becomes a title/value row through addLayout. Action rows open
 * DataListDialogActivity with parameters taken from the same row plus the current screen's
 * parameters. dataLists and itemsList are read at the same position, so both need an entry for
 * every bound position.
 */
package ke.co.interintel.adaptiveui.elements.elementdatalist.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.dialogs.DataListDialogActivity;
import ke.co.interintel.adaptiveui.elements.elementdatalist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.utils.UIUtils;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private Context mContext;
    /**
     * One JSONArray of cell values per card; its size decides getItemCount, and cell xx lines up
     * with colLists entry xx.
     */
    ArrayList<JSONArray> dataLists = null;
    /**
     * Column descriptors shared by all rows; each needs a "label" string and, unless it is an id
     * or image column, a "type" string, or getString throws and the rest of that row's cells are
     * skipped.
     */
    ArrayList<JSONObject> colLists = null;
    ArrayList<SingleItemModel> itemsList;

    public SectionListDataAdapter(Context context, ArrayList<JSONArray> dataLists, ArrayList<JSONObject> colLists, ArrayList<SingleItemModel> itemsList) {
        this.dataLists = dataLists;
        this.colLists = colLists;
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the card's root layout_ attributes are not applied and
        // RecyclerView gives it default layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_datalist_card2, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        SingleItemModel singleItem = itemsList.get(i);
        JSONArray singleItemArray = dataLists.get(i);
        // A recycled holder still holds the field rows of the row it showed before.
        holder.mLinearLayout.removeAllViews();

        try {
            // Cells are matched to columns by index, so colLists must have at least as many
            // entries as the row has cells.
            for (int xx = 0; xx < singleItemArray.length(); xx++) {

                // Any label containing "id" as a substring, in any case, becomes the header
                // instead of a field row; a column labelled "Order_ID" with value 42 shows as
                // "Order_ID #42" and skips every branch below except the image check.
                if (colLists.get(xx).getString("label").toLowerCase().contains("id")) {
                    holder.tvId.setText(colLists.get(xx).getString("label") + " #" + singleItemArray.get(xx).toString());
                } else if (!colLists.get(xx).getString("label").equals("image")) {
                    // Only datetime, date and href columns get special handling; a column of any
                    // other type is shown as its raw string.
                    if (colLists.get(xx).getString("type").equals("datetime") || colLists.get(xx).getString("type").equals("href") || colLists.get(xx).getString("type").equals("date")) {
                        if (colLists.get(xx).getString("type").equals("href")) {
                            try {
                                // An href cell holds a JSON object as text; if it does not parse,
                                // the error is only logged and that column adds no row.
                                JSONObject href_obj = new JSONObject(singleItemArray.get(xx).toString());
                                addActionLayout(colLists.get(xx).getString("label"), href_obj, holder.mLinearLayout, colLists, singleItemArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Spaces are removed so a value in the form yyyy-MM-dd HH:mm:ss
                            // matches the pattern below, which has no separator between date and
                            // time. A value with no time part fails to parse; the exception is
                            // only logged and the column gets no row.
                            String date = singleItemArray.get(xx).toString().replaceAll(" ", "");
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
                            // Stored values are read as UTC, then shown in the device's default
                            // zone as day/short month name/year with a 12-hour clock.
                            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                Date parsedDate = inputFormat.parse(date.trim());
                                SimpleDateFormat postFormater = new SimpleDateFormat("dd/MMM/yyyy h:mm a");
                                postFormater.setTimeZone(TimeZone.getDefault());
                                String newDateStr = postFormater.format(parsedDate);
                                addLayout(colLists.get(xx).getString("label"), newDateStr, holder.mLinearLayout);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        addLayout(colLists.get(xx).getString("label"), singleItemArray.get(xx).toString(), holder.mLinearLayout);
                    }
                }


                // Checked separately from the chain above: an image cell makes the card's image
                // view visible and loads the file from the configured gateway host's /media/ path,
                // showing a placeholder while it loads.
                if (colLists.get(xx).getString("label").equals("image")) {
                    holder.imgvDatalist.setVisibility(View.VISIBLE);
                    GlideApp
                            .with(mContext)
                            .load("https://" + Constants.GATEWAY_HOST + "/media/" + singleItemArray.get(xx).toString())
                            .placeholder(R.drawable.ic_image_not_found)
                            .into(holder.imgvDatalist);
                }


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null dataLists counts as an empty list.
        return (null != dataLists ? dataLists.size() : 0);
    }

    /**
     * Holds the views of one inflated card, looked up once: mLinearLayout receives the per-column
     * rows, tvId the id header and imgvDatalist the image.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayout;
        private View view;
        ReadyLinearLayout linearLayout;
        private ImageView more;
        private ImageView imgvDatalist;
        private TextView tvId;

        public SingleItemRowHolder(View view) {
            super(view);

            this.mLinearLayout = (LinearLayout) view.findViewById(R.id.linearList);
            this.linearLayout = view.findViewById(R.id.linearLayout);
            this.more = (ImageView) view.findViewById(R.id.ic_more_vert_action);
            this.imgvDatalist = view.findViewById(R.id.imgv_datalist);
            this.tvId = view.findViewById(R.id.textId);

        }

        /**
         * Turns yyyy-MM-dd text into dd-MM-yyyy; any failure, including null input, returns the
         * literal "xxx" instead of throwing.
         */
        public String convertDateNormal(String param) {
            try {
                SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatOutput = new SimpleDateFormat("dd-MM-yyyy");
                Date oldDate = formatInput.parse(param);
                long time = oldDate.getTime();
                return formatOutput.format(oldDate);

            } catch (Exception e) {
                return "xxx";
            }
        }

    }

    /**
     * Appends one title/value row: underscores in the label become spaces and the first character
     * is upper-cased, so "due_amount" shows as "Due amount". An empty label makes substring throw
     * StringIndexOutOfBoundsException, which the caller's JSONException handler does not catch.
     */
    private void addLayout(String title, String value, LinearLayout mLinearLayout) {
        // Inflated against the parent only for layout params; the addView at the end attaches it.
        View viewA = LayoutInflater.from(mContext).inflate(R.layout.layout_datalist, mLinearLayout, false);
        TextView textViewT = (TextView) viewA.findViewById(R.id.textTitle);
        TextView textViewV = (TextView) viewA.findViewById(R.id.textValue);
        String mTitle = title.replace("_", " ");
        mTitle = mTitle.substring(0, 1).toUpperCase() + mTitle.substring(1);
        textViewT.setText(mTitle);
        textViewV.setText(value);
        mLinearLayout.addView(viewA);
    }

    /**
     * Builds a tappable row for an href cell: the title is the label with underscores as spaces
     * but not capitalised, the value is the object's "service" text with "VIEW " and "BID" removed
     * (so "VIEW ORDERS" shows "ORDERS"), and the icon is looked up by its "icon" name. The click
     * handler captures the row and columns and builds the dialog's parameters only when tapped.
     */
    private void addActionLayout(String title, JSONObject jsonObject, LinearLayout mLinearLayout, ArrayList<JSONObject> briefCols, JSONArray singleItemArray) {
        View viewA = LayoutInflater.from(mContext).inflate(R.layout.layout_datalist_action, mLinearLayout, false);
        TextView textViewT = (TextView) viewA.findViewById(R.id.textTitle);
        TextView textViewV = (TextView) viewA.findViewById(R.id.textValue);
        ImageView imageView = (ImageView) viewA.findViewById(R.id.iv_icon);
        LinearLayout linearLayout = viewA.findViewById(R.id.ll_action);
        String mTitle = title.replace("_", " ");
        textViewT.setText(mTitle);
        // If "service" or "icon" is missing, the rest of this block is skipped, yet the row is
        // still added and stays clickable.
        try {
            textViewV.setText(jsonObject.getString("service").replace("VIEW ", "").replace("BID", ""));
            imageView.setImageResource(UIUtils.getIconDrawable(mContext, jsonObject.getString("icon"), true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Hashtable<String, String> dataParam = new Hashtable<>();
                    // Each "params" entry maps an outgoing key to a column label, compared against
                    // lower-cased labels; {"order": "order_id"} sends the cell under column
                    // "Order_ID" as "order". A key with no matching column is left out, and if
                    // several match the last wins. A missing "params" throws, so no dialog opens.
                    JSONObject jsonParams = jsonObject.getJSONObject("params");

                    // Map each param key to the row value whose column label matches it
                    Iterator<String> iterators = jsonParams.keys();
                    while (iterators.hasNext()) {
                        String key = iterators.next();
                        for (int g = 0; g < singleItemArray.length(); g++) {

                            if (briefCols.get(g).getString("label").toLowerCase().equals(jsonParams.getString(key))) {
                                dataParam.put(key, singleItemArray.get(g).toString());
                            }
                        }
                    }
                    String service = jsonObject.getString("service");
                    try {
                        // Screen parameters are merged after the row values, so on a shared key
                        // the screen value replaces the row value. If there is no current activity
                        // or no screen parameters, the NullPointerException is logged and the
                        // dialog opens with the row values only.
                        Hashtable<String, String> screenParams = AdaptiveUIApplication.getInstance().getCurrentActivity().getScreenParams();
                        dataParam.putAll(screenParams);

                        Log.d("SECPARAM", screenParams.toString());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Started from the adapter's context; the Hashtable travels as a Serializable
                    // extra.
                    Intent openDialogActivity = new Intent(mContext, DataListDialogActivity.class);
                    openDialogActivity.putExtra("service", service);
                    openDialogActivity.putExtra("params", dataParam);
                    Log.d("PARAM", dataParam.toString());
                    mContext.startActivity(openDialogActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        mLinearLayout.addView(viewA);
    }

    /**
     * Uses reflection to find the PopupMenu's private field named mPopup and call
     * setForceShowIcon(true) on the helper object it holds, so menu items show their icons. If no
     * field has that name nothing happens; any reflection error is caught and logged and the menu
     * is left unchanged.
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

}
