/*
 * Implements a form element in which the user picks an industry through four cascading spinners,
 * built from a tree of JSON rows. ready() sends the element's data name to
 * AdaptiveUIApplication.fetchElementData, with this element as the ApiDataView. populateData fills
 * the first spinner and the search list from response.data_source.rows. Each selection below the
 * hint fills the next spinner from the chosen row's children and resets the lower levels.
 * populateData reads the hint from the first spinner's adapter, so setAdapter must run before it.
 * getValue reports only the fourth spinner's choice; the search dialog is just another way to set
 * the first spinner.
 */
package ke.co.interintel.adaptiveui.elements.industriescategories;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import ke.co.interintel.adaptiveui.elements.industriescategories.adapters.DropdownListAdapter;
import ke.co.interintel.adaptiveui.elements.industriescategories.adapters.DropdownWithHintAdapter2;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.layouts.RecyclerItemClickListener;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustriesCategories extends FormElement implements ReadyFormElement, ValueFormElement, ApiDataView {

    private static final String TAG = IndustriesCategories.class.getSimpleName();
    /**
     * The currently chosen path through the tree: row1 holds the top-level rows, and each next
     * field holds the children of the row picked one level up. Every row is an array with its
     * value at index 0, its display name at index 2 and its child rows at index 3.
     */
    private JSONArray row1,row2,row3,row4;
    private RecyclerView my_recycler_view;
    View dialogLayout;
    private Dialog dialog;

    private DropdownListAdapter mAdapter;

    /**
     * This list object is handed to mAdapter, so the search dialog always shows its current
     * contents; it is changed in place and never replaced, or the dialog would lose track of it.
     */
    private List<JSONObject> filterItems = new ArrayList<>();
    /**
     * The full top-level list, in the same order as the first spinner minus its hint; filterItems
     * is always refilled from it.
     */
    private List<JSONObject> items = new ArrayList<>();

    private Spinner mSpinner, spinner2, spinner3, spinner4;
    private String prevResponse;

    /**
     * The child layout is inflated here, before onFinishInflate, so the findViewById calls there
     * can find the spinners and the search button.
     */
    public IndustriesCategories(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSpinner = (Spinner) findViewById(R.id.spinner);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);


        mAdapter = new DropdownListAdapter(getContext(), filterItems);

        LayoutInflater inflaters = LayoutInflater.from(getContext());
        // The search layout is inflated once, with no parent, and reused as the content of the
        // single dialog.
        dialogLayout = inflaters.inflate(R.layout.dialog_searchlist, null);
        my_recycler_view = (RecyclerView) dialogLayout.findViewById(R.id.my_recycler_view);

        // The list's size does not depend on its contents, so adapter updates do not force a
        // relayout of the RecyclerView.
        my_recycler_view.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        my_recycler_view.setLayoutManager(mLayoutManager);
        my_recycler_view.setAdapter(mAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_search);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built on the first tap and reused afterwards, so the close and
                // text listeners are attached only once and the typed filter text stays when it is
                // reopened.
                if(dialog == null) {
                    dialog = new Dialog(getContext());
                    dialog.setContentView(dialogLayout);

                    ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);

                    image_close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                    EditText editText_tag = (EditText) dialog.findViewById(R.id.editText_tag);
                    editText_tag.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            // Refilters on every edit, matching against the names of the full
                            // list.
                            filterName(editable.toString());
                            mAdapter.notifyDataSetChanged();

                        }
                    });
                }

                // Refreshes the list before showing it, so it reflects the latest populateData or
                // filter.
                mAdapter.notifyDataSetChanged();

                my_recycler_view.addOnItemTouchListener(
                        new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                // +1 skips the hint entry at the top of the spinner
                                mSpinner.setSelection(items.indexOf(filterItems.get(position))+1);
                                dialog.dismiss();
                            }
                        })
                );

                dialog.show();


            }

        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the hint entry. Picking it changes nothing, so the lower spinners
                // keep whatever they show.
                if(i != 0) {
                    // A fresh list for the new adapter, separate from the field of the same name,
                    // so the search dialog is unaffected.
                    List<JSONObject> filterItems = new ArrayList<>();

                    JSONObject hint = new JSONObject();
                    try {
                        hint.put("name", "Category 2");
                        hint.put("value", "-1");
                    } catch (Exception e) {
                        Log.d(TAG, "Error", e);
                    }
                    DropdownWithHintAdapter2 adapter = new DropdownWithHintAdapter2(getContext(),
                            R.layout.dropdown_item, R.id.item, filterItems);
                    adapter.add(hint);

                    spinner2.setAdapter(adapter);
                    // The lower levels belong to the earlier choice: they wait for a new one.
                    spinner3.setAdapter(null);
                    spinner4.setAdapter(null);


                    // Item 0 is the hint just added. Clearing and re-adding it leaves an adapter
                    // that holds only the hint before the children are appended.
                    JSONObject o = adapter.getItem(0);
                    adapter.clear();
                    adapter.add(o);

                    try {
                        // Spinner position i maps to row i-1 because of the hint. For example,
                        // choosing position 2 takes row1[1] and reads its child array at index 3.
                        // If a row has no such array, the JSONException is caught and spinner2
                        // keeps only its hint.
                        row2 = row1.getJSONArray(i-1).getJSONArray(3);

                        for(int j = 0; j < row2.length(); j++) {
                            JSONObject child = new JSONObject();
                            child.put("name", row2.getJSONArray(j).getString(2));
                            child.put("value", row2.getJSONArray(j).getString(0));
                            adapter.add(child);
                        }

                        // The adapter is set again after filling, so the spinner shows the full
                        // list with the hint selected.
                        adapter.notifyDataSetChanged();
                        spinner2.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as the first spinner: the hint at position 0 leaves the levels below
                // unchanged.
                if(i != 0) {
                    List<JSONObject> filterItems = new ArrayList<>();

                    JSONObject hint = new JSONObject();
                    try {
                        hint.put("name", "Industry Division");
                        hint.put("value", "-1");
                    } catch (Exception e) {
                        Log.d(TAG, "Error", e);
                    }
                    DropdownWithHintAdapter2 adapter = new DropdownWithHintAdapter2(getContext(),
                            R.layout.dropdown_item, R.id.item, filterItems);
                    adapter.add(hint);

                    spinner3.setAdapter(adapter);
                    // Only spinner4 is cleared here; spinner3 is about to get this level's
                    // children.
                    spinner4.setAdapter(null);


                    JSONObject o = adapter.getItem(0);
                    adapter.clear();
                    adapter.add(o);

                    try {
                        row3 = row2.getJSONArray(i-1).getJSONArray(3);
                        row3 = row2.getJSONArray(i-1).getJSONArray(3);

                        for(int j = 0; j < row3.length(); j++) {
                            JSONObject child = new JSONObject();
                            child.put("name", row3.getJSONArray(j).getString(2));
                            child.put("value", row3.getJSONArray(j).getString(0));
                            adapter.add(child);
                        }

                        adapter.notifyDataSetChanged();
                        spinner3.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i != 0) {
                    List<JSONObject> filterItems = new ArrayList<>();

                    JSONObject hint = new JSONObject();
                    try {
                        hint.put("name", "Industry Group");
                        hint.put("value", "-1");
                    } catch (Exception e) {
                        Log.d(TAG, "Error", e);
                    }
                    DropdownWithHintAdapter2 adapter = new DropdownWithHintAdapter2(getContext(),
                            R.layout.dropdown_item, R.id.item, filterItems);
                    adapter.add(hint);

                    // spinner4 is the last level, so no lower spinner needs clearing.
                    spinner4.setAdapter(adapter);


                    JSONObject o = adapter.getItem(0);
                    adapter.clear();
                    adapter.add(o);

                    try {
                        row4 = row3.getJSONArray(i-1).getJSONArray(3);

                        for(int j = 0; j < row4.length(); j++) {
                            JSONObject child = new JSONObject();
                            child.put("name", row4.getJSONArray(j).getString(2));
                            child.put("value", row4.getJSONArray(j).getString(0));
                            adapter.add(child);
                        }

                        adapter.notifyDataSetChanged();
                        spinner4.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i != 0) {
                    List<JSONObject> filterItems = new ArrayList<>();

                    JSONObject hint = new JSONObject();
                    try {
                        hint.put("name", "Industry Class");
                        hint.put("value", "-1");
                    } catch (Exception e) {
                        Log.d(TAG, "Error", e);
                    }
                    DropdownWithHintAdapter2 adapter = new DropdownWithHintAdapter2(getContext(),
                            R.layout.dropdown_item, R.id.item, filterItems);
                    adapter.add(hint);

                    spinner4.setAdapter(adapter);


                    JSONObject o = adapter.getItem(0);
                    adapter.clear();
                    adapter.add(o);

                    try {
                        // row3 was set by the last spinner2 selection, so i-1 picks a child of
                        // that branch, and its index-3 array becomes the final choices that
                        // getValue reads.
                        row4 = row3.getJSONArray(i-1).getJSONArray(3);

                        for(int j = 0; j < row4.length(); j++) {
                            JSONObject child = new JSONObject();
                            child.put("name", row4.getJSONArray(j).getString(2));
                            child.put("value", row4.getJSONArray(j).getString(0));
                            adapter.add(child);
                        }

                        adapter.notifyDataSetChanged();
                        spinner4.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Attaches the inflated children to this view itself, as the inflate call passes this as the
     * root.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.industries_categories, this);
    }

    /**
     * Only stores the string; nothing in this class reads it back.
     */
    public void setPrevResponse(String prevResponse) {
        this.prevResponse = prevResponse;
    }

    @Override
    public void ready(Hashtable<String, String> prevValues, BaseActivity activity,
                       Feed feed, Hashtable<String, String> params) {

        // A copy, so adding data_name does not change the caller's table.
        final Hashtable<String, String> apiParams = new Hashtable<>(prevValues);

        Log.i(TAG, getElementJson().toString());

        String dataName = "";
        try {
            // Index 5 of the element's JSON holds the data name. If that read fails, dataName
            // stays empty and is still sent under data_name.
            final String dependantField = getElementJson().getString(11);
            dataName = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiParams.put("data_name", dataName);
        final String lastResponse = activity.lastSectionResponse;

        // Passes this element as the ApiDataView that receives the fetched data.
        AdaptiveUIApplication.fetchElementData(apiParams, this, activity);
    }

    /**
     * Only the last spinner counts as the answer. Its hint position marks the field invalid and
     * reports an empty value. Otherwise the selected entry's "value" (row index 0) is returned
     * under this element's name. A failed read (no level-4 list yet) reports invalid, with an
     * empty value.
     */
    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {

        Hashtable<String, String> values = new Hashtable<>();

        if (spinner4.getSelectedItemPosition() == 0) {
            ((TextView) spinner4.getSelectedView().findViewById(R.id.item)).setError("");
            values.put(getName(), "");
            return Pair.create(false, values);
        } else {
            JSONObject selectedItem;
            try {
                selectedItem = (JSONObject) ((ArrayAdapter) spinner4.getAdapter()).getItem(spinner4.getSelectedItemPosition());
                values.put(getName(), selectedItem.getString("value"));
                return Pair.create(true, values);
            } catch(Exception e) {
                Log.d(TAG, "Error", e);
            }
            values.put(getName(), "");
            return Pair.create(false, values);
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
     * The layout's root must be this class, or the cast throws ClassCastException. With no parent,
     * the root's XML layout parameters are not applied.
     */
    public static IndustriesCategories newInstance(Context context) {

        return (IndustriesCategories) LayoutInflater.from(context).inflate(R.layout.element_industriescategories, null);
    }

    @Override
    public void populateData(JSONObject response) {
        try {
            // Requires that setAdapter has already given the first spinner an adapter whose item 0
            // is the hint. Otherwise the exception is only logged and nothing is filled.
            ArrayAdapter adapter = (ArrayAdapter) mSpinner.getAdapter();

            JSONObject o = (JSONObject) adapter.getItem(0);
            // Keeps only the hint, so a repeated response replaces the old entries instead of
            // adding to them.
            adapter.clear();
            adapter.add(o);

            // Both lists are emptied so the dialog's contents match the spinner rebuilt below.
            items.clear();
            filterItems.clear();

            JSONArray rows = response
                    .getJSONObject("response")
                    .getJSONObject("data_source")
                    .getJSONArray("rows");

            // row1 keeps the top-level rows so the first spinner's listener can find the children
            // of the chosen row.
            row1 = response
                    .getJSONObject("response")
                    .getJSONObject("data_source")
                    .getJSONArray("rows");

            // Each top-level row goes both into the spinner (after the hint) and into items, at
            // the same index. That shared index is what the dialog's indexOf+1 relies on.
            for(int i = 0; i < rows.length(); i++) {
                JSONObject item = new JSONObject();
                item.put("name", rows.getJSONArray(i).getString(2));
                item.put("value", rows.getJSONArray(i).getString(0));
                adapter.add(item);
                items.add(item);
            }

            // Before any text is typed, the dialog lists every top-level entry.
            filterItems.addAll(items);

            // If any row fails to parse, the catch below keeps the entries added so far, and the
            // spinner shows a partial list.
            adapter.notifyDataSetChanged();

        } catch(Exception e) {
            Log.d(TAG, "Error", e);
        }
    }

    @Override
    public void populateMoreData(JSONObject object) {

    }

    /**
     * Matching is a case-insensitive substring test in the default locale. For example, "agri"
     * keeps an entry named "Agriculture". Empty text restores the full list.
     */
    public void filterName(String text) {
        text = text.toLowerCase(Locale.getDefault());
        filterItems.clear();
        if (text.length() == 0) {
            filterItems.addAll(items);
        } else {
            for (JSONObject item : items) {
                String itemName = null;
                try {
                    itemName = item.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (itemName.toLowerCase(Locale.getDefault()).contains(text)) {
                    filterItems.add(item);
                }
            }
        }
        // filterItems is the list inside mAdapter, so this notify is what updates the dialog.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Installs the hint-bearing adapter on the first spinner; populateData later fills it.
     */
    public void setAdapter(DropdownWithHintAdapter2 adapter, List<JSONObject> filterItems) {
        mSpinner.setAdapter(adapter);
    }
}
