package ke.co.interintel.adaptiveui.elements.shopproductsmenu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.model.SubCategory;

/**
 * The strip of sub-category names under the category spinner. The list is the menu's own, cleared
 * and refilled in place.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<SubCategory> subCategories;

    public SubCategoryAdapter(Context context, ArrayList<SubCategory> subCategories) {
        this.context = context;
        this.subCategories = subCategories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sub_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(subCategories.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }
}
