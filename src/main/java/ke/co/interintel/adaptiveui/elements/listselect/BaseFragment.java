/*
 * Base fragment that gives subclasses the support action bar of their host. The host must be an
 * AppCompatActivity, or the cast fails.
 */
package ke.co.interintel.adaptiveui.elements.listselect;

import android.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class BaseFragment extends Fragment {

    protected ActionBar getActionBar(){
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    public BaseFragment() {
        // Required empty public constructor
    }

}
