/*
 * Builds one card per data row and fills it with one label/value line per column. Labels come from
 * colLists and values from the row's array, matched by position. The lists are held by reference,
 * so the owner refills them and then calls notifyDataSetChanged.
 */
package ke.co.interintel.adaptiveui.elements.elementreportsummary.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementdatalist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportSummaryListAdapter extends RecyclerView.Adapter<ReportSummaryListAdapter.SingleItemRowHolder> {
    ArrayList<JSONArray> dataLists;
    ArrayList<JSONObject> colLists;
    ArrayList<SingleItemModel> itemsList;
    private Context mContext;

    /**
     * The lists are stored as given; the owner's in-place edits are what this adapter displays.
     */
    public ReportSummaryListAdapter(Context context, ArrayList<JSONArray> dataLists, ArrayList<JSONObject> colLists, ArrayList<SingleItemModel> itemsList) {
        this.dataLists = dataLists;
        this.colLists = colLists;
        this.itemsList = itemsList;
        this.mContext = context;

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_datalist_card2, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {
        // The row count comes from dataLists, but itemsList is also read at the same index, so it
        // must hold an entry for every row index.
        final SingleItemModel singleItem = itemsList.get(i);
        JSONArray dataList = dataLists.get(i);

        // A recycled card still holds the lines of the row it showed before.
        holder.mLinearLayout.removeAllViews();
        try {
            // one label/value row per column of this data row
            for (int c = 0; c < dataList.length(); c++) {
                // Column c's label pairs with element c of the row, so a row must be no longer
                // than colLists. For example, cols [{"label":"net_total"}] with row [150] gives
                // one line, "net total" / "150".
                addLayout(colLists.get(c).getString("label"), dataList.get(c).toString(),  holder.mLinearLayout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getItemCount() {
        // A null dataLists gives zero cards.
        return (null != dataLists ? dataLists.size() : 0);
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        ReadyLinearLayout linearLayout;
        private View view;
        private LinearLayout mLinearLayout;

        public SingleItemRowHolder(View view) {
            super(view);

            mLinearLayout = (LinearLayout) view.findViewById(R.id.linearList);
            linearLayout = (ReadyLinearLayout) view.findViewById(R.id.linearLayout);
        }


    }
    /**
     * Inflating with the parent but attachToRoot false applies the parent's layout params; the
     * view is then added explicitly. Underscores in the label are turned into spaces.
     */
    private void addLayout(String name, String price, LinearLayout linearLayout){
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_invoice,linearLayout,false);

        TextView txtItem =  (TextView) view.findViewById(R.id.text_name);
        TextView txtItemPrice =  (TextView) view.findViewById(R.id.text_price);
        txtItem.setText(name.replace("_", " "));
        txtItemPrice.setText(price);

        linearLayout.addView(view);
    }

}
