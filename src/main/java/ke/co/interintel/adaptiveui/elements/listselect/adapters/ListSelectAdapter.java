/*
 * Binds a list of JSON rows to cards in a RecyclerView, showing name, description, an optional
 * image, an optional position and an optional link button. The row's "href" object, when it is not
 * empty, turns the link button into a popup menu with one entry per key. Choosing an entry
 * collects that link's "params" into a Hashtable and hands it, together with the link's "service"
 * and the parsed Constants.getUrl(), to ListSelectFragment.startFrameFormActivity. The activity is
 * taken from the fragment once, in the constructor, and is later used for Glide loads and popups.
 */
package ke.co.interintel.adaptiveui.elements.listselect.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import ke.co.interintel.adaptiveui.GlideApp;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.listselect.ListSelectFragment;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class ListSelectAdapter extends RecyclerView.Adapter<ListSelectAdapter.ViewHolder>{
	
    private List<JSONObject> mItems;
    private ListSelectFragment listSelectFragment;
    private Activity activity;

    /**
     * Keeps the row views found once when the card is created, so binding does no view lookups;
     * the root view must be a CardView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public void setItem(JSONObject item) {
            this.item = item;
        }

        private TextView textViewTitle;
        private TextView textViewDescription;
        private TextView textViewPosition;
        private ImageView imageView;
        private JSONObject item;
        ImageView imageClick;
        private CardView itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = (CardView)itemView;
            textViewTitle = (TextView) itemView.findViewById(R.id.cardview_list_title);
            textViewPosition = (TextView) itemView.findViewById(R.id.short_detail);
            textViewDescription = (TextView) itemView.findViewById(R.id.short_description);
            imageView = (ImageView) itemView.findViewById(R.id.cardview_image);
            imageClick = (ImageView) itemView.findViewById(R.id.row_click_imageView1);
        }
    }

    public ListSelectAdapter(List<JSONObject> items, ListSelectFragment listSelectFragment) {
        mItems = items;
        this.listSelectFragment = listSelectFragment;
        this.activity = listSelectFragment.getActivity();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View rowView = inflater.inflate(R.layout.item_list_select, parent, false);

        // Return a new holder instance
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final JSONObject row = mItems.get(position);
        // Stores the bound row on the holder before any field is read, so the holder still has the
        // row if a JSON error stops binding partway.
        holder.setItem(row);
        try {
            // Set item views based on your views and data model
            holder.textViewTitle.setText(row.getString("name"));
            holder.textViewDescription.setText(row.getString("description"));
            // A recycled card may have hidden these for the row it showed before.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textViewPosition.setVisibility(View.VISIBLE);
            holder.imageClick.setVisibility(View.VISIBLE);
            if(row.has("image"))
                GlideApp.with(activity).load("https://" + Constants.GATEWAY_HOST + "/media/" + row.getString("image")).into(holder.imageView);
            else
                holder.imageView.setVisibility(View.GONE);
            if(row.has("position"))
                holder.textViewPosition.setText("Position "+row.getString("position"));
            else
                holder.textViewPosition.setVisibility(View.GONE);
			// An "href" must be a JSON object; an empty one hides the button, though the listener
			// is still attached.
			if(row.has("href")){
				if(!row.getJSONObject("href").keys().hasNext())
					holder.imageClick.setVisibility(View.GONE);
				holder.imageClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject finalLinks = null;
						try {
							// Reads the row again at click time, using the position captured when
							// the row was bound.
							finalLinks = mItems.get(position).getJSONObject("href");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Iterator<String> iterable = finalLinks.keys();
						PopupMenu m = new PopupMenu(activity, v);
						int i = 0;
						while (iterable.hasNext()) {
							final String key = iterable.next();
							final JSONObject links = finalLinks;
							// Menu entries are titled by the href keys and get ids 0, 1, 2 and so
							// on, in key order.
							m.getMenu().add(0,i, 0, key).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									try {
										Hashtable<String, String> linkParams = new Hashtable<String, String>();
										// Each link is expected to look like {"service": S,
										// "params": {...}}, for example
										// {"Pay":{"service":"X","params":{"a":"1"}}}. Choosing
										// "Pay" then calls startFrameFormActivity({a=1}, url,
										// "X").
										JSONObject link = links.getJSONObject(key);
										JSONObject paramsObject= link.getJSONObject("params");
										Iterator<String> paramKeys = paramsObject.keys();
										while(paramKeys.hasNext()){
											String paramKey = paramKeys.next();
											String val = paramsObject.getString(paramKey);
											linkParams.put(paramKey, val);
										}
										String service = link.getString("service");
										listSelectFragment.startFrameFormActivity(
												linkParams,
												HttpUrl.parse(Constants.getUrl()),
												service);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Returning true marks the menu click as handled, even when
									// the link's JSON failed to parse.
									return true;
								}
							});

							i++;
						}
						m.show();
					}
				});
			}else{
				holder.imageClick.setVisibility(View.GONE);
			}

        } catch (JSONException e) {
            // A missing "name" or "description" ends binding here, so the later views keep
            // whatever the recycled card showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
