/*
 * A tab page that lists the tab's content in a vertically scrolling RecyclerView, with rows
 * sliding up from the bottom. create puts the tab index into the arguments. onCreate uses it to
 * fetch the Tab from the hosting BaseActivity, and onCreateView builds a PostListAdapter over that
 * Tab. getForm reaches the form inside a row by child index.
 */
package ke.co.interintel.adaptiveui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.view.ReadyLinearLayout;
import ke.co.interintel.adaptiveui.view.list.PostListAdapter;

public class PrimaryFragment extends Fragment {

    public interface PrimaryFragmentListeners {
    }

    private int index;
    private Tab tab;

    private PrimaryFragmentListeners mCallback;

    private RecyclerView recyclerView;

    public PrimaryFragment() {
    }

    public ReadyLinearLayout getForm(int i) {
        // i indexes the RecyclerView's attached child views, not adapter positions: after
        // scrolling, 0 is the first row on screen. An index beyond the attached children yields
        // null and the next line throws. Each row must be a LinearLayout whose first child is a
        // ReadyLinearLayout.
        LinearLayout ll = (LinearLayout) recyclerView.getChildAt(i);
        return (ReadyLinearLayout) ll.getChildAt(0);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("tab_index");
        }

        // The arguments always win over the saved-state value, so the fragment must be created
        // through create; otherwise getArguments is null here.
        index = getArguments().getInt("tab_index");

        BaseActivity activity = (BaseActivity) getActivity();
        // The activity must be a BaseActivity; the Tab fetched here feeds the adapter in
        // onCreateView.
        this.tab = activity.getTab(index);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once state has been saved, the instance is kept across activity re-creation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.primary_layout, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.post_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_slide_from_bottom);
        recyclerView.setLayoutAnimation(animation);
        PostListAdapter adapter = new PostListAdapter(tab, ((BaseActivity) getActivity()));
        recyclerView.setAdapter(adapter);
        // The slide-from-bottom animation is scheduled after the adapter is set, so it plays on
        // the first rows laid out.
        recyclerView.scheduleLayoutAnimation();
        return layout;
    }

    public static PrimaryFragment create(int index) {
        PrimaryFragment fragment = new PrimaryFragment();
        Bundle args = new Bundle();
        // Same "tab_index" key that onCreate reads.
        args.putInt("tab_index", index);
        fragment.setArguments(args);

        return fragment;
    }

}
