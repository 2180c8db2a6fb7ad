/*
 * Backs a spinner with SpinnerItem entries, showing each item's name in a dropdown_item row.
 * Positions index straight into itemList, which setData can replace; the adapter does not notify
 * its observers itself, so a caller that swaps the list must do that.
 */
package ke.co.interintel.adaptiveui.elements.elementdatalist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementdatalist.model.SpinnerItem;

public class SpinnerAdapter extends BaseAdapter {
    private Context context;

    private List<SpinnerItem> itemList;
    private final String TAG = SpinnerAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    public SpinnerAdapter(Context context, ArrayList<SpinnerItem> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A convertView passed in is reused; only a new row is inflated, without a parent, and
        // either way its text is reset for this position.
        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.dropdown_item, null);

        }
        TextView item = (TextView) convertView.findViewById(R.id.item);

        item.setText(itemList.get(position).getName());

        return convertView;
    }


    public List<SpinnerItem> getData() {
        return itemList;
    }

    public void setData(List<SpinnerItem> itemList) {
        this.itemList = itemList;
    }

}
