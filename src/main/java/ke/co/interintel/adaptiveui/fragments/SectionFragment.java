/*
 * Opens a page section as a title-less dialog. create digs one page's JSON out of a page-structure
 * object and stores it as text in the arguments. onCreate parses it back into tabJson, and closing
 * the dialog is passed on to the activity when the activity listens for dismissals.
 */
package ke.co.interintel.adaptiveui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import ke.co.interintel.adaptiveui.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionFragment extends DialogFragment {
    private JSONObject tabJson;
    private String gatewayHost;

    public SectionFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If "tab_json" is missing (read as "") or cannot be parsed, the error is logged and
            // tabJson stays null.
            tabJson = new JSONObject(getArguments().getString("tab_json", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // The dismissal is forwarded only when the activity implements OnDismissListener; other
        // activities just see the dialog close.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.primary_layout, container, false);
    }


    public static SectionFragment create(JSONObject thisPageStructureJson) {

        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();

        try {
            // A missing "this_page_inputs" or any later lookup failure lands in the catch, leaving
            // the arguments without "tab_json".
            JSONObject thisPageInputs = thisPageStructureJson.getJSONObject("this_page_inputs");
            Iterator<String> keys = thisPageInputs.keys();
            List<String> thisPageInputsIndices = new ArrayList<>();

            while (keys.hasNext()) {
                thisPageInputsIndices.add(keys.next());

            }
            // keys are numeric indices, so order them by value
            Collections.sort(thisPageInputsIndices, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    // Compares by numeric value, so "2" comes before "10". A non-numeric key makes
                    // parseInt throw NumberFormatException, which is not a JSONException and
                    // escapes this method.
                    return Integer.parseInt(s) - Integer.parseInt(t1);
                }
            });

            // Takes the lowest-numbered section. An empty "this_page_inputs" makes get(0) throw
            // IndexOutOfBoundsException, which is also not caught.
            JSONObject sectionJson = thisPageInputs.getJSONObject(String.valueOf(thisPageInputsIndices.get(0)));
            // getJSONObject returns the object held inside the caller's JSON, so "section_var" is
            // removed from the caller's structure itself. Removing it keeps it out of the key list
            // sorted next.
            sectionJson.remove("section_var");
            keys = sectionJson.keys();
            thisPageInputsIndices.clear();

            while (keys.hasNext()) {
                thisPageInputsIndices.add(keys.next());

            }
            // This sort is by plain text, not number: "10" sorts before "9".
            Collections.sort(thisPageInputsIndices);

            // The page name is the first entry of the first key's "page_var" array, and the page
            // object is stored under that name in the same entry.
            String pageName = sectionJson.getJSONObject(thisPageInputsIndices.get(0)).getJSONArray("page_var").getString(0);
            JSONObject tabJson = sectionJson.getJSONObject(thisPageInputsIndices.get(0)).getJSONObject(pageName);
            args.putString("tab_json", tabJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Requested here, before the dialog gets its content view, which is when a window feature
        // can still be set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    /**
     * Kept only in this field, not in the arguments, so a fragment the system recreates starts
     * with it null.
     */
    public void setGatewayHost(String gatewayHost) {
        this.gatewayHost = gatewayHost;
    }
}
