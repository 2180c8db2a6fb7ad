package ke.co.interintel.adaptiveui.elements.floatsummary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card per title. The card at position p lists the rows of mBoxes.get(p), so mTitle and
 * mBoxes are read as parallel lists, and mBoxes needs at least as many entries as mTitle.
 */
public class FloatSummaryAdapter extends RecyclerView.Adapter<FloatSummaryAdapter.ViewHolder>{

    private Context mContext;
    private List<JSONArray> mBoxes = new ArrayList<>();
    private ArrayList<JSONObject> mCols = new ArrayList<>();
    private List<String> mTitle = new ArrayList<>();
    /**
     * Rewritten on every bind, so it only holds the colour of the card bound last.
     */
    private int backgroundColor;

    // Provide a suitable constructor (depends on the kind of dataset)
    public FloatSummaryAdapter(Context context, List<JSONArray> boxes, List<String> title, ArrayList<JSONObject> cols) {
        mBoxes = boxes;
        mCols = cols;
        mTitle = title;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FloatSummaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.summary_header, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FloatSummaryAdapter.ViewHolder holder, int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        String title = mTitle.get(position);
        String count;
        JSONArray box = mBoxes.get(position);

        holder.tvHeader.setText(title);
        // recycled holders still carry the rows of their previous position
        holder.mLinearLayout.removeAllViews();

        // Cards alternate colour: even positions use Constants.defaultColor and odd positions use
        // the host-dependent colour below. Every row of a card gets the card's colour.
        if (position % 2 == 0) {
            backgroundColor = Constants.defaultColor;
            holder.ll_background.setBackgroundColor(backgroundColor);

            for (int i = 0; i < box.length(); i++) {
                try {
                    // "count" and "name" are required; if either is missing, the JSONException
                    // skips only this row. "description" is optional and falls back to "".
                    count = box.getJSONObject(i).getString("count");
                    String name = box.getJSONObject(i).getString("name");
                    String description = "";
                    try {
                        description = box.getJSONObject(i).getString("description");
                    } catch (Exception z) {
                        z.printStackTrace();
                    }
                    addLayout(name, count, description, holder.mLinearLayout, backgroundColor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Odd cards use RGB 255, 184, 19 only when the gateway host equals this value, and
            // gray otherwise.
            if (Constants.GATEWAY_HOST.equals("gateway.example")) {
                backgroundColor = Color.rgb(255, 184, 19);
            }else{
                backgroundColor = Color.GRAY;
            }
            holder.ll_background.setBackgroundColor(backgroundColor);
            for (int i = 0; i < box.length(); i++) {
                try {
                    count = box.getJSONObject(i).getString("count");
                    String name = box.getJSONObject(i).getString("name");
                    String description = "";
                    try {
                        description = box.getJSONObject(i).getString("description");
                    } catch (Exception z) {
                        z.printStackTrace();
                    }

                    addLayout(name, count, description, holder.mLinearLayout, backgroundColor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


    }

    /**
     * Inflates one row with attachToRoot false, so the parent's layout params apply but the row is
     * added only once, by the addView call at the end.
     */
    private void addLayout(String name, String count, String description, LinearLayout mLinearLayout, int backgroundColor) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_datalist2, mLinearLayout, false);

        TextView tvTitle = v.findViewById(R.id.textTitle);
        TextView tvValue = v.findViewById(R.id.textValue);
        TextView tvDescription = v.findViewById(R.id.textDescription);
        View divider = v.findViewById(R.id.divider);
        LinearLayout llSummary = v.findViewById(R.id.cardBody);

        tvTitle.setText(name);
        tvValue.setText(count);
        tvDescription.setText(description);

        llSummary.setBackgroundColor(backgroundColor);
        mLinearLayout.addView(v);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The item count follows mTitle, not mBoxes.
        return mTitle.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayout, ll_background;
        private TextView tvHeader;

        public ViewHolder(View v) {
            super(v);

            mLinearLayout = v.findViewById(R.id.linearList);
            tvHeader = v.findViewById(R.id.textHeader);
            ll_background = v.findViewById(R.id.ll_background);
        }
    }

}
