package ke.co.interintel.adaptiveui.view.list;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter of sections: each section is a header row followed by its item rows. Subclasses give
 * the sections and bind headers and items; adapter positions are mapped onto them here. Headers
 * have view type VIEW_TYPE_HEADER (-2); items have the type getItemViewType(section, relative,
 * absolute) gives, VIEW_TYPE_ITEM (-1) unless a subclass says otherwise.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    /**
     * relativePosition counts the items of the section from 0; absolutePosition is the adapter
     * position, headers included.
     */
    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCount(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            return VIEW_TYPE_HEADER;
        }
        return getItemViewType(place[0], place[1], position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder(holder, place[0]);
        } else {
            onBindViewHolder(holder, place[0], place[1], position);
        }
    }

    /**
     * The section of an adapter position and the item's place in it; -1 for the section's header.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int items = getItemCount(section);
            if (position <= start + items) {
                return new int[]{section, position - start - 1};
            }
            start += items + 1;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }
}
