/*
 * Shows each Feed of a Tab as one card in a RecyclerView and builds the card's contents at bind
 * time. onCreateViewHolder picks a card layout from the view type that getItemViewType derives
 * from the feed element. onBindViewHolder builds a Form for the feed and lets InterfaceCreator
 * turn it into views. It then puts those views into the card's ReadyLinearLayout and calls ready
 * on it. The activity is held in a static field, so every instance uses the one passed to the most
 * recently built adapter.
 */
package ke.co.interintel.adaptiveui.view.list;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.InterfaceCreator;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;

public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.FormViewHolder> {
    public final static String TAG = PostListAdapter.class.getSimpleName();
    ReadyLinearLayout cardViewLl ;
    List<Feed> feed;
    static BaseActivity activity;
    private Hashtable<String, String> params;

    public PostListAdapter(Tab tab, BaseActivity  activity){
        PostListAdapter.activity = activity;
        try {
            setTab(tab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The params table given here is handed to every Form and to ready; without it, the first bind
     * creates an empty table that later rows share.
     */
    public PostListAdapter(Tab tab, BaseActivity activity, Hashtable<String, String> params) {
        this(tab, activity);
        this.params = params;
    }

    public  void setTab(Tab tab) throws JSONException  {
        this.feed = tab.getFeedList();
    }

    @Override
    public int getItemCount() {

        return feed.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(FormViewHolder formViewHolder, int i) {
        Feed Aitem = feed.get(i);
        try {
            // The input variables hold the form kind at index 1, such as "BOTTOM FORM" or "FRAME
            // FORM". For a frame form, index 5 holds the gateway host.
            JSONArray arr = Aitem.getInputVar();
            cardViewLl = formViewHolder.readyLinearLayout;
            if (params == null) {
                params = new Hashtable<>();
            }

            Form form = new Form(Aitem, activity, params);

            if(Aitem.showTitle() && !arr.getString(1).equals("BOTTOM FORM")){
                TextView textView = new TextView(activity.getApplicationContext());
                textView.setTextColor(Color.BLACK);
            }

            if (arr.getString(1).equals("FRAME FORM")){
                form.setGatewayHost(HttpUrl.parse(arr.getString(5)));
            }

            List<View> addedViews = InterfaceCreator.parseForm(Aitem, activity, form, i);

            // A recycled holder still holds the views of the row it showed before.
            cardViewLl.removeAllViews();
            for (View addedView : addedViews) {
                cardViewLl.addView(addedView);
            }

            // ready runs only once the new views are in place; an exception thrown earlier is
            // caught below and logged, so ready is skipped for that row.
            cardViewLl.ready(activity, Aitem, params);

        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // BOTTOM FORM elements get type 1 and the element_card_h layout; all others get type 0 and
        // element_card.
        if(feed.get(position).getElement().equals("BOTTOM FORM"))
            return 1;
        else return 0;
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView;

        if(i == 1)
            itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.element_card_h, viewGroup, false);
        else
            itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.element_card, viewGroup, false);


        return new FormViewHolder(itemView);
    }

    public static class FormViewHolder extends RecyclerView.ViewHolder {

        private ReadyLinearLayout readyLinearLayout;
        FormViewHolder(View v) {
            super(v);
            // The holder looks up the container once, so both card layouts must contain
            // cv_linear_layout.
            readyLinearLayout = (ReadyLinearLayout)v.findViewById(R.id.cv_linear_layout);
        }
    }
}
