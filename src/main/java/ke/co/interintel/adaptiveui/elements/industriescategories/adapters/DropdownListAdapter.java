package ke.co.interintel.adaptiveui.elements.industriescategories.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ke.co.interintel.adaptiveui.R;

import org.json.JSONObject;

/**
 * RecyclerView adapter of the industry search dialog: one row per entry showing its "name". It
 * renders the list it was given by reference.
 */
public class DropdownListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<JSONObject> itemsList;

    public DropdownListAdapter(Context context, List<JSONObject> itemsList) {
        this.itemsList = itemsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_search_dialog, viewGroup, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textName = (TextView) holder.itemView.findViewById(R.id.text_name);
        textName.setText(itemsList.get(position).optString("name"));
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }
}
