/*
 * Binds a list of Page objects to RecyclerView rows, each one a MaterialButton labelled with the
 * page's title and tinted with the color at the same index of the square-tab color array. The list
 * is the caller's own, stored by reference, so clear() empties it for the caller too.
 */
package ke.co.interintel.adaptiveui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.Page;

public class LoginAdapter extends RecyclerView.Adapter<LoginAdapter.ViewHolder>{

    private List<Page> pages;
    private int lastPosition = -1;
    Context context;

    public void clear() {
        pages.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialButton buttonLogin;

        public ViewHolder(View itemView) {
            super(itemView);
            buttonLogin = itemView.findViewById(R.id.button_login);
        }


    }

    public LoginAdapter(Context context, List<Page> pages) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The color array is read from resources on every bind. A row's color is the entry at its
        // position, so each position needs an entry there.
        int[] COLORS = context.getResources().getIntArray(R.array.array_square_tab);
        Page page = pages.get(position);
        holder.buttonLogin.setText(page.getTitle());

        ColorStateList colorStateList = ColorStateList.valueOf(COLORS[position]);
        holder.buttonLogin.setBackgroundTintList(colorStateList);


    }

    @Override
    public LoginAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false so the RecyclerView adds the button view itself.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.login_button, parent, false);


        LoginAdapter.ViewHolder viewHolder = new LoginAdapter.ViewHolder(itemView);
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public List<Page> getPages() {
        return pages;
    }
}
