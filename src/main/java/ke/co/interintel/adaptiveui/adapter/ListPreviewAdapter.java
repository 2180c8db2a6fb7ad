/*
 * Shows a short preview list in a RecyclerView, filled from a JSON reply through the ApiDataView
 * callback populateData. That method clears the held items and parses the reply in addData into
 * ListSelectItem objects. It reveals the supplied "more" text view when any item was read, and
 * then notifies the RecyclerView. Each row is bound from the item's name and five keyed fields.
 */
package ke.co.interintel.adaptiveui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.ui.ListSelectItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPreviewAdapter extends RecyclerView.Adapter<ListPreviewAdapter.ViewHolder> implements ApiDataView {

    private final String TAG = ListPreviewAdapter.class.getSimpleName();
    /**
     * Rows in display order; replaced on each populateData call and read by getItemCount and
     * onBindViewHolder.
     */
    private List<ListSelectItem> mItems = new ArrayList<>();
    private Context mContext;
    /**
     * Supplied by the caller; this adapter only ever makes it visible, so an empty reply leaves it
     * as it was.
     */
    private final TextView mtextViewMore;


    public ListPreviewAdapter(Context context, TextView textViewMore) {
        mContext = context;
        mtextViewMore = textViewMore;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public void populateData(JSONObject responseJson) {
        // Clearing first makes each reply replace the earlier rows rather than add to them.
        mItems.clear();
        try {

            addData(responseJson);
            if (!mItems.isEmpty()) {
                mtextViewMore.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Catches every Exception, not just JSONException, so a malformed reply never leaves
            // this method by throwing.
            e.printStackTrace();
        }
        // Also after a failed reply, which leaves the list cleared or partly filled.
        notifyDataSetChanged();
    }

    @Override
    public void populateMoreData(JSONObject responseJson) {

    }

    private void addData(JSONObject responseJson) throws JSONException {

        // Expects the path response.data_source.data, where data is an array of arrays of row
        // objects; getJSONObject and getJSONArray throw JSONException if a key is missing or of
        // another type.
        JSONObject json = responseJson.getJSONObject("response");
        json = json.getJSONObject("data_source");
        JSONArray data = json.getJSONArray("data");

        //adding the first 3 records
        for (int i = 0; i < data.length() && i < 3; i++) {
            // Only the first three inner arrays are read, but every object inside them becomes a
            // row, so the count can exceed three: data [[a,b],[c],[d,e],[f]] yields a, b, c, d, e.
            // Rows added before a failure stay in mItems.
            JSONArray subArray = data.getJSONArray(i);
            //iterate sub array
            for (int y = 0; y < subArray.length(); y++) {
                mItems.add(new ListSelectItem(subArray.getJSONObject(y)));
            }
        }
    }

    /**
     * Caches the row's text views so binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;
        public TextView descriptionView;
        public TextView typeView;
        public TextView quantityView;
        public TextView amountView;
        public TextView dateTimeView;
        public Button messageButton;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.textView);
            descriptionView = itemView.findViewById(R.id.textView5);
            typeView = itemView.findViewById(R.id.textView6);
            quantityView = itemView.findViewById(R.id.textView7);
            amountView = (TextView) itemView.findViewById(R.id.textView4);
            dateTimeView = (TextView) itemView.findViewById(R.id.textView8);


        }
    }

    @Override
    public ListPreviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot lets the RecyclerView attach the row itself.
        View view = li.inflate(R.layout.item_list_summary_preview, parent, false);
        ListPreviewAdapter.ViewHolder viewHolder = new ListPreviewAdapter.ViewHolder(view);
        return viewHolder;
    }

    //On Bind for our List
    @Override
    public void onBindViewHolder(ListPreviewAdapter.ViewHolder holder, final int position) {
        // Position is always below mItems.size(), since getItemCount returns that size.
        ListSelectItem item = mItems.get(position);
        TextView textView = holder.nameTextView;
        TextView descriptionView = holder.descriptionView;
        TextView typeView = holder.typeView;
        TextView quantityView = holder.quantityView;
        TextView amountView = holder.amountView;
        TextView dateTimeView = holder.dateTimeView;
        // The name comes from getName, the other five fields from item.get with the listed keys.
        textView.setText(item.getName());
        descriptionView.setText(item.get("description"));
        typeView.setText(item.get("type"));
        quantityView.setText(item.get("quantity"));
        amountView.setText(item.get("amount"));
        dateTimeView.setText(item.get("date_time"));

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


}
