/*
 * A form element for choosing several tags from a list fetched from an API. ready starts the
 * fetch, and populateData adds the parsed items to allTags and to the filtered list shown in a
 * dialog. The button or the floating button opens that dialog, whose search field narrows the
 * list. Save turns every checked item into chips for display and into Tag objects for getValue,
 * which submits their ids joined by commas. Views are wired in onFinishInflate, so that step must
 * finish before data arrives or setLable is called.
 */
package ke.co.interintel.adaptiveui.elements.taginput;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipView;
import com.plumillonforge.android.chipview.ChipViewAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.taginput.adapter.MainChipViewAdapter;
import ke.co.interintel.adaptiveui.elements.taginput.adapter.TagListDataAdapter;
import ke.co.interintel.adaptiveui.elements.taginput.model.SingleItemModel;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONException;
import org.json.JSONObject;

public class TagInput extends FormElement implements ValueFormElement, ReadyFormElement, ApiDataView{

    private List<Tag> tagList;
    private List<Chip> chipList;
    private RecyclerView my_recycler_view;
    private TagListDataAdapter adapter;
    private ChipView mTextChipDefault;
    private Button editTextTag;
    private Dialog dialog;

    /**
     * Every item received from the data source, appended to on each populateData call. Save reads
     * this list, not the filtered one.
     */
    ArrayList<SingleItemModel> allTags = new ArrayList<SingleItemModel>();
    /**
     * The list the dialog's RecyclerView shows. It holds the same model objects as allTags, not
     * copies.
     */
    ArrayList<SingleItemModel> filteredTags = new ArrayList<SingleItemModel>();
    private ChipViewAdapter adapterLayout ;
    private BaseActivity activity;
    View dialogLayout;

    /**
     * Only inflates the layout here. Child views are looked up later in onFinishInflate.
     */
    public TagInput(Context context, AttributeSet set) {
        super(context, set);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated tag_input children directly to this
        // element.
        inflater.inflate(R.layout.tag_input, this);

    }

    @Override
    public void ready(Hashtable<String, String> params, BaseActivity activity, Feed feed, Hashtable<String, String> extras) {
        this.activity = activity;

        String service = null;
        String dataName = null;
        try {
            // Indexes 11 and 5 of the element JSON give the service and data name. On a JSONException they
            // stay null and the fetch still runs.
            service = getElementJson().getString(11);
            dataName = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Puts an empty "q" into the caller's table, so the first fetch has a blank query.
        params.put("q", "");
        // Passes this element as the ApiDataView receiver for the fetched data.
        AdaptiveUIApplication.fetchApiData(this, service, params, dataName, activity);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        chipList = new ArrayList<>();
        tagList = new ArrayList<>();
        // The adapter holds filteredTags itself. filterName and addData change that list in
        // place and then notify.
        adapter = new TagListDataAdapter(getContext(), filteredTags);
         adapterLayout = new MainChipViewAdapter(getContext());

        mTextChipDefault = (ChipView) findViewById(R.id.text_chip_default);
        mTextChipDefault.setAdapter(adapterLayout);
        mTextChipDefault.setChipList(chipList);

        LayoutInflater inflater = LayoutInflater.from(getContext());
         // The dialog layout is inflated once with no parent. Its RecyclerView and adapter
         // therefore exist before any dialog does, and populateData can notify them at any time.
         dialogLayout = inflater.inflate(R.layout.dialog_tag, null);
        my_recycler_view = (RecyclerView) dialogLayout.findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        my_recycler_view.setAdapter(adapter);

        editTextTag = (Button) findViewById(R.id.editText_tag);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_tag);
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button behaves exactly like a tap on the tag button.
                editTextTag.performClick();
            }
        });


        editTextTag.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // The dialog and its listeners are built on first use and then reused. Later opens
                // keep the earlier search text and filtered list.
                if(dialog == null){
                    dialog= new Dialog(getContext());
                    dialog.setContentView(dialogLayout);
                    Button btnSave = (Button) dialog.findViewById(R.id.btn_save);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    ImageView imageViewClose =(ImageView) dialog.findViewById(R.id.image_close);
                    imageViewClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // This lookup searches within the dialog, so it finds the dialog's text field
                    // rather than the element's button of the same id.
                    EditText editText = (EditText) dialog.findViewById(R.id.editText_tag);
                    editText.addTextChangedListener(new TextWatcher() {

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                            // filter your list from your input
                            filterName(s.toString());

                        }
                    });
                    // handle button clicks
                    btnSave.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {

                            // Both lists are rebuilt from allTags, not the filtered list.
                            // Items checked but hidden by the current filter are still saved.
                            chipList.clear();
                            tagList.clear();
                            for(SingleItemModel model: allTags) {
                                if (model.isChecked()) {
                                    // If the item has no "id", the tag keeps id 0.
                                    int tagId=0;
                                    try {
                                        tagId = Integer.parseInt(model.getItem().getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // chipList feeds the chip view. tagList is what getValue
                                    // reads.
                                    chipList.add(new Tag(model.getName(), tagId, 0));
                                    tagList.add(new Tag(model.getName(), tagId, 0));
                                }
                            }
                            // Setting the adapter and list again makes the chip view redraw from
                            // the rebuilt chipList.
                            mTextChipDefault.setAdapter(adapterLayout);
                            mTextChipDefault.setChipList(chipList);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });


    }

    /**
     * Lowercases the query with the default locale and keeps names that contain it. For example,
     * "Ab" keeps "Abc" and "xab" but drops "Def".
     */
    public void  filterName(String charText){

        charText = charText.toLowerCase(Locale.getDefault());
        // clear the old list, assign new sub list to it ,then update ur adapter
        filteredTags.clear();
        // first check if new text (charText) is empty or not
        // if it is empty, then add all item to filteredTags list
        // else loop from Original list and check if new text is present in that
        // then add to filteredTags list
        if (charText.length() == 0) {
            filteredTags.addAll(allTags);
        } else {
            for (SingleItemModel model : allTags) {
                if (model.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredTags.add(model);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
       // The map has one key, this element's name. For example, tags with ids 4 and 9 give "4,9",
       // and no tags give "".
       Hashtable<String, String> hashtable = new Hashtable<>();
        int size = tagList.size();

        if(size == 0){
            hashtable.put(getName(), "");
        }else {
            String[] idList = new String[size];
            int index = 0;
            for (Tag tag : tagList) {
                idList[index] = tag.getId() + "";
                index++;
            }
            String numberListString = TextUtils.join(",", idList);
            hashtable.put(getName(), numberListString);
        }
        // Always reports the value as valid, even when no tag is chosen.
        return Pair.create(true, hashtable);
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

    public static TagInput newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // The cast requires the root of element_tag_input to be a TagInput. It is inflated without
        // a parent.
        TagInput view = (TagInput) inflater.inflate(R.layout.element_tag_input, null);

        return view;
    }

    private void addData(JSONObject jsonObject) throws JSONException {
        // Each item the parser returns becomes one model. All of them are then also appended to
        // filteredTags, so they show in the dialog without a search.
        DataSourceParser parser = new DataSourceParser(jsonObject, true);
        for (JSONObject item : parser.getItems()) {
            allTags.add(new SingleItemModel(item));
        }
        filteredTags.addAll(allTags);
    }


    public void setLable(String label){
        // Needs onFinishInflate to have run first, since that is where editTextTag is assigned.
        editTextTag.setText(label);
    }

    @Override
    public void populateData(JSONObject data) {
        // On a JSONException the adapter is not notified. Items added before the failure remain in
        // the lists.
        try {
            addData(data);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void populateMoreData(JSONObject data) {}
}
