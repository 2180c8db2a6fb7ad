/*
 * Displays grouped single-select data as sections with headers. Each list entry is a section
 * object: its "name" is shown as the header, and its "data" array supplies each row's name,
 * date_time and description. Section and row counts come straight from that list; a malformed
 * entry counts as zero or leaves a view unfilled, and the error is logged. One layout position can
 * be highlighted at a time through select, and each bind repaints its row so the highlight follows
 * focusedItem.
 */
package ke.co.interintel.adaptiveui.view.list;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;

import org.json.JSONObject;

public class SectionedAdapter extends SectionedRecyclerViewAdapter<SectionedAdapter.SectionedViewHolder> implements CollectionViewAdapter {

    private static final String TAG = SectionedAdapter.class.getSimpleName();
    /**
     * Layout position of the highlighted row, or -1 for none; layout positions count header rows
     * too.
     */
    private int focusedItem = -1;
    private ArrayList<JSONObject> data;

    public SectionedAdapter(ArrayList<JSONObject> data) {
        this.data = data;
    }

    // Toggles the highlighted position
    public void select(int position) {
        Log.i(TAG, "Select Position : " + position);
        // Selecting the same position twice clears it: select(4) sets 4, and a second select(4)
        // sets -1. The full refresh lets the previously highlighted row lose its colour.
        if (focusedItem == position) {
            focusedItem = -1;
        } else {
            focusedItem = position;
        }

        notifyDataSetChanged();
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
            return data.get(section).getJSONArray("data").length();
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int section) {
        try {
            holder.title.setText(data.get(section).getString("name"));
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int section, int relativePosition, int absolutePosition) {
        try {
            JSONObject d = data.get(section).getJSONArray("data").getJSONObject(relativePosition);
            holder.text1.setText(d.getString("name"));
            holder.text2.setText(d.getString("date_time"));
            holder.text3.setText(d.getString("description"));
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        // This compares the layout position, not relativePosition, so the match counts header
        // rows. Every other row is reset to white, because recycled views keep their old colour.
        if (focusedItem == holder.getLayoutPosition()) {
            holder.getView().setBackgroundColor(Constants.defaultColor);
            Log.i("SELECTED :", String.valueOf(absolutePosition));
        } else {
            holder.getView().setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // Rows of the second section (index 1) report type 0; other sections use the base class's
        // type.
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
                layout = R.layout.collection_view_item;
                break;
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SectionedViewHolder(v, viewType);
    }

    @Override
    public ArrayList<JSONObject> getData() {
        return data;
    }

    @Override
    public void clearData() {
        // Empties the list object itself, which is the same one passed to the constructor or to
        // setData, so any other holder of that reference also sees it empty.
        this.data.clear();
    }

    @Override
    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
    }

    public class SectionedViewHolder extends RecyclerView.ViewHolder {

        private TextView title, text1, text2, text3, text4;
        private View view;

        public SectionedViewHolder(View view, int viewType) {
            super(view);
            this.view = view;

            // -2 is the header view type
            if (viewType == -2) {
                title = (TextView) view.findViewById(R.id.title);
            } else {
                this.text1 = (TextView) view.findViewById(R.id.text1);
                this.text2 = (TextView) view.findViewById(R.id.text2);
                this.text3 = (TextView) view.findViewById(R.id.text3);
                this.text4 = (TextView) view.findViewById(R.id.text4);
            }
        }

        public View getView() {
            return view;
        }
    }
}
