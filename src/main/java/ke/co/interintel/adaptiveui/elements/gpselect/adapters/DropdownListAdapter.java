/*
 * Binds a list of JSON objects to RecyclerView rows that show each item's name, phone and shop,
 * and shades a row light grey when its "selected" flag is true and white otherwise. The adapter
 * keeps the caller's list by reference. getItemCount caps the row count at five, so only the first
 * five items are bound. Each row's views are looked up once in the holder and reused on every
 * bind.
 */
package ke.co.interintel.adaptiveui.elements.gpselect.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ke.co.interintel.adaptiveui.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DropdownListAdapter.java
 *
 * Android dropdown adapter class in recyclerview
 *
 */

public class DropdownListAdapter extends RecyclerView.Adapter<DropdownListAdapter.SingleItemRowHolder> {

    private List<JSONObject> itemsList;
    private Context mContext;
    private int selected_position = -1;

    /**
     * Dropdown List Adapter Class
     * @param context - context
     * @param itemsList - List of Json Objects
     */
    public DropdownListAdapter(Context context, List<JSONObject> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_gselect, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        // The position comes from RecyclerView and stays below getItemCount, so it is at most 4.
        JSONObject data = itemsList.get(i);

        // Any missing key throws JSONException. Text set before the throw keeps its new value,
        // while later fields and the background keep whatever the recycled holder last showed.
        try {
            holder.textName.setText(data.getString("name"));
            holder.textPhone.setText(data.getString("phone"));
            holder.textShop.setText(data.getString("shop"));
            if(data.getBoolean("selected")){
                //Change color
                holder.ll_gselect.setBackgroundColor(mContext.getResources().getColor(R.color.grey_light));
            }else{
                holder.ll_gselect.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Worked cases: 8 items give 5 rows, 3 items give 3 rows, and a null list gives 0 rows.
        if (itemsList != null && itemsList.size() > 5) {
            count = 5;

        } else {
            count = (itemsList != null ? itemsList.size() : 0);
        }
        return count;
    }

    /**
     * Finds the row's views once at creation so that onBindViewHolder does no lookups.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textName;
        protected TextView textPhone;
        protected TextView textShop;
        protected LinearLayout ll_gselect;


        private View itemView;

        public SingleItemRowHolder(View view) {
            super(view);

            this.itemView = view;

            this.textName = (TextView) view.findViewById(R.id.text_name);
            this.textPhone = (TextView) view.findViewById(R.id.text_phone);
            this.textShop = (TextView) view.findViewById(R.id.text_shop);
            this.ll_gselect = (LinearLayout) view.findViewById(R.id.ll_gselect);

        }

    }
}
