/*
 * A BaseAdapter that draws each JSON object in a list as a dropdown_item row showing its "name".
 * The list is held by reference, so the caller's later edits show up once notifyDataSetChanged is
 * called. setData swaps the list without notifying. Item ids are just positions.
 */
package ke.co.interintel.adaptiveui.elements.elementdropdown.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.R;

import org.json.JSONObject;

public class DropDownAdapter extends BaseAdapter {

    private final String TAG = DropDownAdapter.class.getSimpleName();
    private Context context;
    private List<JSONObject> itemList;
    private LayoutInflater inflater;

    public DropDownAdapter(Context context, ArrayList<JSONObject> items) {
        this.context = context;
        this.itemList = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses the recycled view when one is given and inflates a new row only otherwise.
        if (view == null)
            view = inflater.inflate(R.layout.dropdown_item, null);
        TextView rowTextView = (TextView) view.findViewById(R.id.item);
        JSONObject data;
        try {
            data = itemList.get(position);

            rowTextView.setText(data.getString("name"));
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }


        return view;
    }

    public List<JSONObject> getData() {
        return itemList;
    }

    public void setData(List<JSONObject> data) {

        itemList = data;
    }

}
