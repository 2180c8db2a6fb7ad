package ke.co.interintel.adaptiveui.elements.industriescategories.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;

import org.json.JSONObject;

/**
 * Spinner adapter of the industry levels: each entry shows its "name"; position 0 is the level's
 * hint, drawn gray and never selectable.
 */
public class DropdownWithHintAdapter2 extends ArrayAdapter<JSONObject> {

    public DropdownWithHintAdapter2(Context context, int resource, int textViewResourceId, List<JSONObject> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getView(position, convertView, parent), Constants.defaultColor);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent), Color.BLACK);
    }

    private View named(int position, View view, int color) {
        TextView name = (TextView) view.findViewById(R.id.item);
        name.setText(getItem(position).optString("name"));
        name.setTextColor(position == 0 ? Color.GRAY : color);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
