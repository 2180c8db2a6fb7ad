package ke.co.interintel.adaptiveui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ke.co.interintel.adaptiveui.R;

public class PaymentsFragment extends Fragment {

    /**
     * Starts as an empty string, so setText never receives null after a bare construction.
     */
    private String mText = "";
    public static PaymentsFragment createInstance(String text) {
        PaymentsFragment fragment = new PaymentsFragment();
        // mText is set as a field, not through arguments. A fragment recreated by the system
        // through the empty constructor shows "".
        fragment.mText = text;
        return fragment;
    }
    public PaymentsFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_fragment, container, false);
        TextView textView = (TextView)(rootView.findViewById(R.id.textView));
        textView.setText(mText);
        return rootView;
    }

}
