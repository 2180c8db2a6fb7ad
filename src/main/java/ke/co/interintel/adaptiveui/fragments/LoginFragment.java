/*
 * A tab page that lists the tab's content in a vertically scrolling RecyclerView, with rows
 * sliding in from the right. create stores the tab index in the arguments. onCreate reads it back
 * and asks the hosting BaseActivity for the matching Tab. onCreateView hands that Tab to a
 * PostListAdapter. getForm then lets callers reach the form inside a given row.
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

public class LoginFragment extends Fragment {

    public interface PrimaryFragmentListeners {
    }

    private int index;
    private Tab tab;

    private PrimaryFragmentListeners mCallback;

    private RecyclerView recyclerView;

    public LoginFragment() {
    }

    /**
     * i is the row's adapter position, the card's place in the whole list. Each row must be a
     * LinearLayout whose first child is a ReadyLinearLayout.
     */
    public ReadyLinearLayout getForm(int i) {
        // findViewByPosition returns null for a row that is not currently laid out, so only rows
        // on screen can be read this way.
        LinearLayout ll = (LinearLayout) recyclerView.getLayoutManager().findViewByPosition(i);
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

        // The arguments value always overwrites whatever came from the saved state, so arguments
        // from create are required; without them getArguments is null and this throws.
        index = getArguments().getInt("tab_index");

        BaseActivity activity = (BaseActivity) getActivity();
        // The hosting activity must be a BaseActivity, or this cast fails; the Tab must exist
        // before onCreateView builds the adapter.
        this.tab = activity.getTab(index);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From the first state save on, the fragment instance is kept across activity re-creation
        // instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.login_layout, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.post_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_slide_from_right);
        recyclerView.setLayoutAnimation(animation);
        PostListAdapter adapter = new PostListAdapter(tab, ((BaseActivity) getActivity()));
        recyclerView.setAdapter(adapter);
        // Scheduling the animation after the adapter is set makes the first batch of rows play the
        // slide-in when they are laid out.
        recyclerView.scheduleLayoutAnimation();
        return layout;
    }

    public static LoginFragment create(int index) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // The key must match the "tab_index" read in onCreate.
        args.putInt("tab_index", index);
        fragment.setArguments(args);

        return fragment;
    }

}
