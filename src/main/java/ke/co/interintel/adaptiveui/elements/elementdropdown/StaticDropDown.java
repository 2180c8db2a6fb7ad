/*
 * A form element whose spinner rows come from a JSON array the caller supplies, with no remote
 * fetch. After newInstance, setAdapter installs a DropdownWithHintAdapter and preselects rows
 * flagged "selected". getValue then reads the choice, treating position 0, the hint, as no choice.
 * setValue does nothing, so the "selected" flags are the only preselection.
 */
package ke.co.interintel.adaptiveui.elements.elementdropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.elementdropdown.adapters.DropdownWithHintAdapter;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticDropDown extends FormElement implements ValueFormElement {

    private final String TAG = StaticDropDown.class.getSimpleName();
    private Spinner mSpinner;


    public StaticDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        // The name maps to "" by default. That is what remains when the hint is selected (false)
        // or when reading "id" throws (true).
        Hashtable<String, String> dropDownSelectedValue = new Hashtable<>();

        dropDownSelectedValue.put(getName(), "");

        if (mSpinner.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) mSpinner.getSelectedView().findViewById(R.id.item);
            errorText.setError("");
            return Pair.create(false, dropDownSelectedValue);
        }

        try {
            JSONObject selectedDropDownValue = (JSONObject) ((ArrayAdapter) mSpinner.getAdapter()).getItem(mSpinner.getSelectedItemPosition());

            // Returns the row's "id", whereas DropDown returns "value".
            dropDownSelectedValue.put(getName(), selectedDropDownValue.getString("id"));
            return Pair.create(true, dropDownSelectedValue);
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }


        return Pair.create(true, dropDownSelectedValue);
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public static StaticDropDown newInstance(Context context) {
        // The cast throws unless the root of element_static_dropdown is a StaticDropDown.
        return (StaticDropDown) LayoutInflater.from(context).inflate(R.layout.element_static_dropdown, null);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.static_dropdown, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner exists only after inflation, so it is looked up here.
        mSpinner = (Spinner) findViewById(R.id.spinner);
    }

    public void setAdapter(DropdownWithHintAdapter dropdownWithHintAdapter, JSONArray dropDownListJsonArray) {
        mSpinner.setAdapter(dropdownWithHintAdapter);

        // Array index i is spinner position i + 1, after the hint the adapter's list starts with.
        // The last selected item wins.
        for (int i = 0; i < dropDownListJsonArray.length(); i++) {

            try {

                JSONObject dropDownListItem = dropDownListJsonArray.getJSONObject(i);

                // "selected" may be a boolean or a string. toString plus lower-casing make true,
                // "true" and "TRUE" all match. An item without the key throws and is skipped.
                Object dropDownListSelected = dropDownListItem.get("selected");

                if (dropDownListSelected.toString().toLowerCase().equals("true")) {
                    mSpinner.setSelection(i + 1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }


}
