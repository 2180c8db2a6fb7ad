/*
 * A RecyclerView adapter that shows each JSON object's "name" in a list_search_dialog row. It
 * reads the caller's list on every bind, so in-place edits appear after notifyDataSetChanged. A
 * null list counts as zero rows.
 */
package ke.co.interintel.adaptiveui.elements.elementdropdown.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ke.co.interintel.adaptiveui.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DropdownListAdapter extends RecyclerView.Adapter<DropdownListAdapter.SingleItemRowHolder> {

    private List<JSONObject> itemsList;
    private Context mContext;

    public DropdownListAdapter(Context context, List<JSONObject> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_search_dialog, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        // If "name" is missing, the recycled row keeps the text from its previous binding.
        JSONObject item = itemsList.get(i);
        try {
            holder.textName.setText(item.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Holds the text_name view so that each bind avoids a view lookup.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textName;

        public SingleItemRowHolder(View view) {
            super(view);
            this.textName = (TextView) view.findViewById(R.id.text_name);
        }


    }

}
