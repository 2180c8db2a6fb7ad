package ke.co.interintel.adaptiveui.elements.shopproductsmenu.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.elements.shopproductsmenu.model.SingleMenuItemModel;

/**
 * Spinner adapter of the menu's categories; each row is the given layout, a TextView showing the
 * category name.
 */
public class MenuDropDownAdapter extends ArrayAdapter<SingleMenuItemModel> {
    private final int resource;

    public MenuDropDownAdapter(Context context, int resource, ArrayList<SingleMenuItemModel> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return nameView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return nameView(position, convertView, parent);
    }

    private View nameView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }
}
