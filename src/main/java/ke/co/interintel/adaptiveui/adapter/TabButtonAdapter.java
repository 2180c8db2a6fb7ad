/*
 * Shows a RecyclerView of square buttons, one per Tab in the caller's list, which is held by
 * reference and emptied for the caller too by clear(). Binding sets each button's label from the
 * tab's title and its image from the tab's icon value through UIUtils.getIconDrawable. It then
 * tints that image with the color at the row's index in the square-tab color array.
 */
package ke.co.interintel.adaptiveui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.utils.UIUtils;

import org.json.JSONException;

public class TabButtonAdapter extends RecyclerView.Adapter<TabButtonAdapter.ViewHolder>{


    private List<Tab> tabs;
    private int lastPosition = -1;
    Context context;


    public void clear() {
        tabs.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView itemIcon;
        TextView name;





        public ViewHolder(View itemView) {
            super(itemView);



            itemIcon = (AppCompatImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.textView);




        }


    }

    public TabButtonAdapter(Context context, List<Tab> tabs) {
        this.tabs = tabs;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Tab tab = tabs.get(position);
        // Read from resources on every bind; the tint for a row is COLORS[position], so the array
        // needs an entry for each position.
        int[] COLORS = context.getResources().getIntArray(R.array.array_square_tab);
            try {
                // getTitle may throw JSONException; the label is then not set, and binding still
                // goes on to the icon and tint.
                holder.name.setText(tab.getTitle().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        holder.itemIcon.setImageResource(UIUtils.getIconDrawable(context, tab.getIcon(), true));
        ColorStateList colorStateList = ColorStateList.valueOf(COLORS[position]);
        // setSupportImageTintList is the AppCompat form, which applies the tint on older platform
        // versions as well.
        holder.itemIcon.setSupportImageTintList(colorStateList);


    }

    @Override
    public TabButtonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.tabsquare_button, parent, false);


        TabButtonAdapter.ViewHolder viewHolder = new TabButtonAdapter.ViewHolder(itemView);
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public List<Tab> getTabs() {
        return tabs;
    }
}
