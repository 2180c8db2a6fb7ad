/*
 * Shows a single line of text in a simple page. The text is passed to createInstance, carried in
 * the fragment's arguments, and put into the layout's TextView each time the view is created.
 */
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
     * Starts empty so a fragment without arguments shows a blank text view.
     */
    private String mText = "";
    public static PaymentsFragment createInstance(String text) {
        PaymentsFragment fragment = new PaymentsFragment();
        // The text travels in the arguments, which the system hands back to a fragment it
        // recreates through the empty constructor.
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }
    public PaymentsFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_fragment, container, false);
        TextView textView = (TextView)(rootView.findViewById(R.id.textView));
        if (getArguments() != null) {
            // Read on each view creation, so a re-created view shows the same text.
            mText = getArguments().getString("text");
        }
        textView.setText(mText);
        return rootView;
    }

}
