package ke.co.interintel.adaptiveui.elements.shopproductssection.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.shopproductssection.model.SectionDataModel;

/**
 * One row per section: the group name over a horizontal list of its product cards.
 */
public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<SectionDataModel> sections;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_section_item, parent, false);
        RecyclerView items = view.findViewById(R.id.recycler_view_list);
        items.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionDataModel section = sections.get(position);
        ((TextView) holder.itemView.findViewById(R.id.itemTitle)).setText(section.getHeaderTitle());
        ((RecyclerView) holder.itemView.findViewById(R.id.recycler_view_list))
                .setAdapter(new SectionListDataAdapter(context, section.getAllItemsInSection()));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
