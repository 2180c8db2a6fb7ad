/*
 * Binds a list of SingleItemModel entries to RecyclerView rows, each showing the item's name and a
 * checkbox. Each checkbox writes its state straight back into its model, so the list passed in
 * holds the user's choices.
 */
package ke.co.interintel.adaptiveui.elements.taginput.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.taginput.model.SingleItemModel;

public class TagListDataAdapter extends RecyclerView.Adapter<TagListDataAdapter.SingleItemRowHolder>{

    /**
     * Held by reference, not copied, so the caller sees every checked-state change made through
     * the rows.
     */
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;

    public TagListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the RecyclerView supplies the row's layout params when it
        // attaches the row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_tag_dialog, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder singleItemRowHolder, int position) {

        final SingleItemModel singleItem = itemsList.get(position);

        singleItemRowHolder.textName.setText(singleItem.getName());
        // The listener is replaced before setChecked runs. A recycled holder still carries the
        // previous item's listener, and setting the checkbox first would write this item's state
        // into that earlier item.
        singleItemRowHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                singleItem.setChecked(b);
            }
        });
        // This fires the new listener, which stores the same value back into singleItem, so the
        // write is harmless.
        singleItemRowHolder.checkBox.setChecked(singleItem.isChecked());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textName;
        private CheckBox checkBox;

        public SingleItemRowHolder(View view) {
            super(view);
            this.textName = (TextView) view.findViewById(R.id.text_name);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox_tag);
        }
    }
}
