/*
 * A form element that shows remotely fetched rows in a spinner and keeps a searchable copy of them
 * for a list in a dialog layout. The constructor inflates the layout, and onFinishInflate finds
 * the spinner and binds the search list to filterItems. setAdapter must install a
 * DropdownWithHintAdapter before data arrives, because populateData keeps that adapter's first
 * entry as the hint and rebuilds the rest. ready requests the data using the source name from the
 * element JSON. The fields value, items, filterItems and selectedPosition let setValue,
 * setElementJson and populateData each select the matching row, in any order.
 */
package ke.co.interintel.adaptiveui.elements.elementdropdown;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.elementdropdown.adapters.DropdownListAdapter;
import ke.co.interintel.adaptiveui.elements.elementdropdown.adapters.DropdownWithHintAdapter;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropDown extends FormElement implements ReadyFormElement, ValueFormElement, ApiDataView {

    private static final String TAG = DropDown.class.getSimpleName();
    private Spinner mSpinner;
    private DropdownListAdapter mAdapter;
    private String value;
    private RecyclerView my_recycler_view;
    private String prevResponse;
    private Dialog dialog;
    View dialogLayout;
    /**
     * Rows shown in the search list. This same list object is handed to mAdapter, so it is always
     * cleared and refilled in place, and changes appear only after mAdapter.notifyDataSetChanged.
     */
    private List<JSONObject> filterItems = new ArrayList<>();
    /**
     * Every row from the last populateData call, in response order and without the hint row.
     * setValue, setElementJson and filterName all match against this list.
     */
    private List<JSONObject> items = new ArrayList<>();
    /**
     * Spinner position of the matching row: its items index + 1, after the hint. Kept across
     * calls. When several rows match, the last one wins. When none match, the previous position
     * stays.
     */
    int selectedPosition=0;

    public DropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * Child views exist only after inflation finishes, so the spinner lookup happens here rather
     * than in the constructor. The dialog layout is inflated with no parent and is not attached to
     * this view; dialogLayout holds it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mAdapter = new DropdownListAdapter(getContext(), filterItems);

        dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_searchlist, null);
        my_recycler_view = (RecyclerView) (dialogLayout).findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

        my_recycler_view.setAdapter(mAdapter);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dropdown, this);
    }

    public void setPrevResponse(String response) {
        prevResponse = response;
    }

    @Override
    public void ready(Hashtable<String, String> params, BaseActivity context, Feed feed, Hashtable<String, String> configs) {
        // Copied so that adding data_name does not change the caller's table.
        Hashtable<String, String> fetchParams = new Hashtable<>(params);
        Log.i(TAG, getElementJson().toString());
        String dataSourceName = "";
        try {

            // Throws if index 11 is absent, which skips reading index 5 and leaves dataSourceName
            // empty.
            getElementJson().getString(11); //exists, assume to be true;

            dataSourceName = getElementJson().getString(5);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // data_name is sent even when empty, which happens when the element JSON lacks index 11 or
        // index 5.
        fetchParams.put("data_name", dataSourceName);
        String prevResponse = context.lastSectionResponse;

        // Passes this element, as the ApiDataView, to receive the fetched data.
        AdaptiveUIApplication.fetchElementData(fetchParams, this, context);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> dropDownValue = new Hashtable<>();
        // Position 0 is the hint row, so it counts as no choice: the hint view is marked with an
        // error and the result is (false, name -> "").
        if (mSpinner.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) mSpinner.getSelectedView().findViewById(R.id.item);
            errorText.setError("");

            dropDownValue.put(getName(), "");

            return Pair.create(false, dropDownValue);
        }

        // Returns the selected row's "value" with true. If reading it throws, the result is still
        // true, with an empty string.
        try {
            JSONObject dropDownValues = (JSONObject) ((ArrayAdapter) mSpinner.getAdapter()).getItem(mSpinner.getSelectedItemPosition());
            dropDownValue.put(getName(), dropDownValues.getString("value"));

            return Pair.create(true, dropDownValue);
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        dropDownValue.put(getName(), "");

        return Pair.create(true, dropDownValue);
    }

    @Override
    public void populateMoreData(JSONObject data) {

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(String value) {
        // Stored so that a later populateData can reselect this value once rows exist.
        this.value = value;

        // With rows [a, b] and value b, selectedPosition becomes 2 (index 1 + 1). If items is
        // still empty, the previous selectedPosition is reapplied.
        for (int i = 0; i < items.size(); i++) {
            try {
                if(items.get(i).getString("value").equals(value)) {
                    selectedPosition=i + 1;
                    Log.d("DROPDOWN position",selectedPosition+"");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Log.d("DROPDOWN DATA",String.valueOf(mSpinner.getAdapter().getCount()));
        mSpinner.setSelection(selectedPosition);


    }

    @Override
    public void setElementJson(JSONArray elementArray) {
        super.setElementJson(elementArray);
        try {
            // Index 8 holds the default row value. It is matched like in setValue but is not
            // stored in value, so populateData matches against value instead. If index 8 is
            // absent, the selection is left unchanged.
            String defDropDown = elementArray.getString(8);


            for (int i = 0; i < items.size(); i++) {
                try {
                    if(items.get(i).getString("value").equals(defDropDown)) {
                        selectedPosition=i + 1;
                        Log.d("DROPDOWN position",selectedPosition+"");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            mSpinner.setSelection(selectedPosition);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static DropDown newInstance(Context context) {
        // The cast throws unless the root of element_dropdown is a DropDown.
        return (DropDown) LayoutInflater.from(context).inflate(R.layout.element_dropdown, null);
    }

    @Override
    public void populateData(JSONObject data) {
        try {
            // Throws if setAdapter has not run or the adapter is empty. The catch below logs it
            // before anything is cleared.
            final ArrayAdapter<JSONObject> adapter = (ArrayAdapter) (mSpinner.getAdapter());
            JSONObject headerItem = adapter.getItem(0);
            adapter.clear();
            adapter.add(headerItem);
            items.clear();
            filterItems.clear();
            // Reads response.data_source.rows. In each row, column 0 is the value and column 1 is
            // the label.
            JSONArray itemsArray = data.getJSONObject("response")
                    .getJSONObject("data_source").getJSONArray("rows");
            for (int i = 0; i < itemsArray.length(); i++) {
                // A row ["7","Red"] becomes {name: Red, value: 7}. The same object goes to the
                // spinner adapter and to items.
                JSONObject item = new JSONObject();
                item.put("name", itemsArray.getJSONArray(i).getString(1));
                item.put("value", itemsArray.getJSONArray(i).getString(0));
                adapter.add(item);

                items.add(item);
            }
            filterItems.addAll(items);
            adapter.notifyDataSetChanged();
            // Reselects the stored value among the new rows. If none matches, the previous
            // selectedPosition is applied to the new list.
            for (int i = 0; i < filterItems.size(); i++) {
                try {
                    if(filterItems.get(i).getString("value").equals(value))
                        selectedPosition=i + 1;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            mSpinner.setSelection(selectedPosition);

        } catch (Exception e) {
            // Rows added before a failure stay in the adapter and in items, but filterItems and
            // the search list are not refreshed.
            Log.d(TAG, "Error", e);
        }
    }

    //<editor-fold desc="Search works">
    public void filterName(String filer) {
        String name;
        String charText = filer;
        // Case-insensitive substring match on "name" in the default locale. An empty filter
        // restores every row. Only the search list is refreshed; the spinner's entries stay as
        // they are.
        charText = charText.toLowerCase(Locale.getDefault());
        filterItems.clear();
        if (charText.length() == 0) {
            filterItems.addAll(items);
        } else {
            for (JSONObject item : items) {
                try {
                    name = item.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                    name = null;
                }
                if (name.toLowerCase(Locale.getDefault()).contains(charText))
                    filterItems.add(item);
            }

        }
        mAdapter.notifyDataSetChanged();
    }
    //</editor-fold>

    public void setAdapter(DropdownWithHintAdapter adapter, List<JSONObject> itemsList) {
        // itemsList is read only for its size in the log. The spinner's rows come from the
        // adapter, which populateData later refills.
        mSpinner.setAdapter(adapter);
        Log.d("DROPDOWN SIZE",String.valueOf(itemsList.size()));

    }


}
