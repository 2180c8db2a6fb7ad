/*
 * A form element that loads rows from a remote source and shows them both in a spinner and in a
 * searchable list. ready() sends the form data with this element's data name to
 * AdaptiveUIApplication.fetchElementData, passing this as the ApiDataView. populateData() fills
 * the spinner adapter, items and filterItems from the response. Typing in the search box narrows
 * filterItems, and tapping a list row selects the matching spinner entry. getValue() then reads
 * the chosen row's value from the spinner, so setAdapter must have given the spinner an
 * ArrayAdapter before any data arrives.
 */
package ke.co.interintel.adaptiveui.elements.gpselect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import ke.co.interintel.adaptiveui.elements.elementdropdown.adapters.DropdownWithHintAdapter;
import ke.co.interintel.adaptiveui.elements.gpselect.adapters.DropdownListAdapter;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.layouts.RecyclerItemClickListener;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpSelect extends FormElement implements ReadyFormElement, ValueFormElement, ApiDataView {

    private static final String TAG = GpSelect.class.getSimpleName();
    private String value;
    private Spinner mSpinner;

    private String prevResponse;
    private RecyclerView my_recycler_view;
    private DropdownListAdapter mAdapter;

    /**
     * Visible subset of items. mAdapter holds this very list, so it is cleared and refilled in
     * place, never reassigned, or the list would stop updating.
     */
    private List<JSONObject> filterItems = new ArrayList<>();
    /**
     * Every loaded row, in response order; the spinner holds the same rows shifted by one
     * position.
     */
    private List<JSONObject> items = new ArrayList<>();
    int selectedPosition = 0;

    /**
     * The gpselect layout is inflated here, but child views are looked up only in onFinishInflate.
     */
    public GpSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSpinner = (Spinner) findViewById(R.id.spinner);

        // specify an adapter
        mAdapter = new DropdownListAdapter(getContext(), filterItems);
        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);

        my_recycler_view.setHasFixedSize(true);

        // use a linear layout manager
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

        // set adapter
        my_recycler_view.setAdapter(mAdapter);

        EditText searchText = (EditText) findViewById(R.id.editText_tag);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                filterName(text);
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.notifyDataSetChanged();

        my_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // filterItems holds the same objects as items, so indexOf gives the row's place in
                // the full list; the +1 skips the spinner entry kept at position 0. Tapping a
                // visible row whose object is items.get(7) selects spinner entry 8.
                mSpinner.setSelection(items.indexOf(filterItems.get(position)) + 1);

                // The flag is reset on each visible row, then set on the tapped one, so the list
                // adapter can show one marked row.
                for (int i = 0; i < filterItems.size(); i++) {
                    try {
                        filterItems.get(i).put("selected", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    filterItems.get(position).put("selected", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();

            }
        })
        );
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gpselect, this);

    }

    public void setPrevResponse(String prevResponse) {
        this.prevResponse = prevResponse;
    }

    @Override
    public void ready(Hashtable<String, String> formData, BaseActivity baseActivity, Feed feed, Hashtable<String, String> additionalDependencies) {
        // Copied so that adding data_name does not change the caller's table.
        Hashtable<String, String> data = new Hashtable<>(formData);

        Log.i(TAG, getElementJson().toString());
        String property_id;
        String data_name = "";
        try {
            // The element JSON is read by position. If index 11 is absent, the exception skips the
            // next line too, and data_name stays empty.
            property_id = getElementJson().getString(11);
            data_name = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        data.put("data_name", data_name);

        String response = baseActivity.lastSectionResponse;
        AdaptiveUIApplication.fetchElementData(data, this, baseActivity);
    }


    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> ret = new Hashtable<>();

        // Entry 0 is the placeholder that populateData keeps, so it counts as no choice: the error
        // mark is set and false is returned.
        if (mSpinner.getSelectedItemPosition() == 0) {
            ((TextView) mSpinner.getSelectedView().findViewById(R.id.item)).setError("");
            ret.put(name, "");
            return Pair.create(false, ret);
        }
        try {
            // The spinner items are the JSONObjects built in populateData. A failure here still
            // returns true, with an empty value.
            JSONObject selectedItem = (JSONObject) ((ArrayAdapter) mSpinner.getAdapter()).getItem(mSpinner.getSelectedItemPosition());
            ret.put(name, selectedItem.getString("value"));
            return Pair.create(true, ret);
        } catch (Exception e) {
            Log.d(TAG, "Error", e);

            ret.put(name, "");
            return Pair.create(true, ret);
        }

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

    }

    /**
     * The element_gpselect layout's root must be a GpSelect, or this cast throws.
     */
    public static GpSelect newInstance(Context context) {
        return (GpSelect) LayoutInflater.from(context).inflate(R.layout.element_gpselect, null);
    }

    @Override
    public void populateData(JSONObject response) {
        try {
            ArrayAdapter adapter = (ArrayAdapter) mSpinner.getAdapter();
            // Keeps the adapter's first entry across reloads, so each spinner index stays one
            // above the row's index in items.
            JSONObject first = (JSONObject) (adapter.getItem(0));
            adapter.clear();
            adapter.add(first);

            items.clear();

            filterItems.clear();


            // Each row is an array: column 0 is the value, columns 1 and 2 are joined by a space
            // as the name, 3 is phone and 4 is shop. A row ["7","A","B","p","s"] becomes name "A
            // B" and value "7".
            JSONArray joWorkers = response.getJSONObject("response").getJSONObject("data_source").getJSONArray("rows");

            for (int i = 0; i < joWorkers.length(); i++) {
                JSONObject thisItem = new JSONObject();
                thisItem.put("name", joWorkers.getJSONArray(i).getString(1) + " " + joWorkers.getJSONArray(i).getString(2));
                thisItem.put("value", joWorkers.getJSONArray(i).getString(0));
                thisItem.put("phone", joWorkers.getJSONArray(i).getString(3));
                thisItem.put("shop", joWorkers.getJSONArray(i).getString(4));
                thisItem.put("selected", false);
                adapter.add(thisItem);
                items.add(thisItem);
            }
            // The visible list starts unfiltered after each load.
            filterItems.addAll(items);

            adapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
            my_recycler_view.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public void populateMoreData(JSONObject response) {

    }

    /**
     * Case-insensitive substring match on name, using the default locale; empty text restores the
     * full list. Typing "a B" lowers to "a b" and keeps "A B".
     */
    public void filterName(String text) {
        text = text.toLowerCase(Locale.getDefault());
        filterItems.clear();
        if (text.length() == 0) {
            filterItems.addAll(items);
        }

        else
        {
            // Iterate in the original List and add it to filter list...
            for (JSONObject item : items) {
                String itemName = null;
                try {
                    itemName = item.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (itemName.toLowerCase(Locale.getDefault()).contains(text)) {
                    // Adding the item to filter list...
                    filterItems.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Only the spinner adapter is set here; populateData later treats it as an ArrayAdapter and
     * reads its item 0.
     */
    public void setAdapter(DropdownWithHintAdapter adapter, List<JSONObject> items) {
        mSpinner.setAdapter(adapter);
    }
}
