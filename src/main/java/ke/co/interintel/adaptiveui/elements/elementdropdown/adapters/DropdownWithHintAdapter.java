/*
 * A spinner adapter whose position 0 is a hint row. The hint is drawn grey and cannot be picked.
 * Other rows are black in the open list and Constants.defaultColor in the closed spinner. Both
 * views draw from filterItems, which is the same list ArrayAdapter holds, so in-place edits by
 * filterName also change what ArrayAdapter counts and returns.
 */
package ke.co.interintel.adaptiveui.elements.elementdropdown.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class DropdownWithHintAdapter extends ArrayAdapter<JSONObject> {

    private static final String TAG = DropdownWithHintAdapter.class.getSimpleName();
    private Context context;
    List <JSONObject>items;
    List <JSONObject>filterItems;

    public DropdownWithHintAdapter(Context context, int resource, int textViewResourceId, List<JSONObject> objects) {
        super(context, resource, textViewResourceId, objects);

        this.context = context;
        // items and filterItems start as the same list object. filterName relies on this to detect
        // its first call.
        this.items = objects;
        // Both fields refer to the same list passed in, which ArrayAdapter also holds, until
        // filterName keeps items as a copy of the full list.
        this.filterItems = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    /**
     * getView (closed spinner) and getDropDownView (open list) share this method; the flag only
     * chooses the text colour.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropDown) {
        if (convertView == null)
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dropdown_item, parent, false);

        try {
            JSONObject data = filterItems.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.item);
            name.setText(data.getString("name"));

            if (position == 0) {
                name.setTextColor(Color.GRAY);
            } else {

                if (isDropDown) {
                    name.setTextColor(Color.BLACK);
                } else {
                    name.setTextColor(Constants.defaultColor);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling position 0 stops the hint from being picked in the open list.
        if (position == 0)
            return false;
        else return true;
    }

    //<editor-fold desc="Search works">
    public void filterName(String filer) {
        String name;
        String charText = filer;
        charText = charText.toLowerCase(Locale.getDefault());
        // On the first call, items becomes a copy before the shared list is cleared, because
        // otherwise clearing would empty both. Later calls filter from that copy, so rows added to
        // the adapter afterwards are missing from it.
        if (items == filterItems) items = new ArrayList<>(filterItems);
        filterItems.clear();
        if (charText.length() == 0) {
            filterItems.addAll(items);
        } else {
            // The hint is filtered like any other row. If its name does not match, the first match
            // moves to position 0 and is drawn grey and disabled.
            for (JSONObject item : items) {
                try {
                    name = item.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                    name = null;
                }
                if (name.toLowerCase(Locale.getDefault()).contains(charText))
                    filterItems.add(item);
            }

        }
        notifyDataSetChanged();
    }
    //</editor-fold>
}
