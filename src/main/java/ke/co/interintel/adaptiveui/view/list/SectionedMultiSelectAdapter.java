/*
 * Same sectioned display as the single-select adapter, but rows use a layout that carries a
 * checkbox. The list holds section objects with a "name" header and a "data" array whose objects
 * give each row's name, date_time and description. Counts and binding read that list directly and
 * log errors instead of throwing, so a bad section shows as empty. This adapter keeps no selection
 * state, and binding sets only the three text fields.
 */
package ke.co.interintel.adaptiveui.view.list;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;

import org.json.JSONObject;

public class SectionedMultiSelectAdapter extends SectionedRecyclerViewAdapter<SectionedMultiSelectAdapter.SectionedViewHolder> implements CollectionViewAdapter {

    private String TAG = SectionedMultiSelectAdapter.class.getSimpleName();
    private ArrayList<JSONObject> data;

    public SectionedMultiSelectAdapter(ArrayList<JSONObject> data) {
        this.data = data;
    }

    @Override
    public int getSectionCount() {
        try {
            return data.size();
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return 0;
    }

    @Override
    public int getItemCount(int section) {
        try {
            // A section without a "data" array makes getJSONArray throw; the error is logged and
            // the section counts as zero rows.
            return data.get(section).getJSONArray("data").length();
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder viewHolder, int section) {
        try {
            viewHolder.title.setText(data.get(section).getString("name"));
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        try {
            JSONObject d = data.get(section).getJSONArray("data").getJSONObject(relativePosition);
            viewHolder.text1.setText(d.getString("name"));
            viewHolder.text2.setText(d.getString("date_time"));
            viewHolder.text3.setText(d.getString("description"));
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // Only section index 1 is forced to view type 0; the rest fall through to the base class.
        if (section == 1) {
            return 0;
        }
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            // header view type
            case -2:
                layout = R.layout.collection_view_header;
                break;
            default:
                // Every non-header type, including 0, inflates the checkbox row layout.
                layout = R.layout.collection_view_item_multiselect;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SectionedViewHolder(view, viewType);
    }

    @Override
    public ArrayList<JSONObject> getData() {
        return data;
    }

    @Override
    public void clearData() {
        // Replaces the reference with a fresh empty list rather than clearing the old one, so a
        // list handed in through the constructor keeps its entries.
        data = new ArrayList<JSONObject>();
    }

    @Override
    public void setData(ArrayList<JSONObject> data) {

    }

    public class SectionedViewHolder extends RecyclerView.ViewHolder {

        TextView title, text1, text2, text3, text4;
        /**
         * Found only for row holders; header holders leave it and the text fields null.
         */
        CheckBox checkBox;

        public SectionedViewHolder(View view, int viewType) {
            super(view);

            // -2 is the header view type
            if (viewType == -2) {
                title = (TextView) view.findViewById(R.id.title);
            } else {
                this.text1 = (TextView) view.findViewById(R.id.text1);
                this.text2 = (TextView) view.findViewById(R.id.text2);
                this.text3 = (TextView) view.findViewById(R.id.text3);
                this.text4 = (TextView) view.findViewById(R.id.text4);
                this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            }
        }
    }
}
