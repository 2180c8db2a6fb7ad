/*
 * Shows a data-source table as a scrolling list with a free-text search, a filter spinner and a
 * date-range dialog, as one element of a form. Data reaches the view three ways: ready() asks
 * AdaptiveUIApplication.fetchApiData for the first load, which answers through populateData; the
 * two searchDataList overloads fetch again with query parameters; and MQTT messages on the
 * element's topic replace the list and post a notification. The lists items, dataLists and
 * colLists are shared with SectionListDataAdapter, and spinnerItems with SpinnerAdapter, so each
 * load clears and refills them in place and then notifies. The search paths and mqttInit read the
 * endpoint and topic from fixed indexes of the element JSON, so setElementJson must run first.
 */
package ke.co.interintel.adaptiveui.elements.elementdatalist;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.elementdatalist.adapters.SectionListDataAdapter;
import ke.co.interintel.adaptiveui.elements.elementdatalist.adapters.SpinnerAdapter;
import ke.co.interintel.adaptiveui.elements.elementdatalist.model.SingleItemModel;
import ke.co.interintel.adaptiveui.elements.elementdatalist.model.SpinnerItem;
import ke.co.interintel.adaptiveui.elements.elementdateinput.DatePickerFragment;
import ke.co.interintel.adaptiveui.interfaces.ApiDataView;
import ke.co.interintel.adaptiveui.interfaces.MqttPubSub;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.templates.TabButtonTemplate;
import ke.co.interintel.adaptiveui.ui.DataSourceParser;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form element that reports no values of its own. It is also the ApiDataView that receives fetch
 * results and the MqttPubSub listener for its topic.
 */
public class ElementDataList extends FormElement implements ValueFormElement, ApiDataView, ReadyFormElement, MqttPubSub {

    private static final String TAG = ElementDataList.class.getSimpleName();

    private String value;
    private SectionListDataAdapter adapter;
    private SpinnerAdapter spinnerAdapter;
    /**
     * After any addData, position 0 holds the "All" entry and the filterable columns follow it.
     * The spinner listener and the dialog's reset to position 0 rely on this order.
     */
    private ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
    private Spinner sp_datalist;
    private Dialog dialog;
    private View dateDialogLayout;
    private RecyclerView my_recycler_view;
    private RecyclerView recycler_view_datalist;
    private RelativeLayout rl_empty_state;
    private JSONArray elementProps;
    private Hashtable<String, String> params;
    private Button btn_back;
    private BaseActivity activity;
    /**
     * One JSONArray per row from data_source.rows. The adapters hold this list object itself, so
     * it is cleared and refilled rather than replaced.
     */
    private ArrayList<JSONArray> dataLists = new ArrayList<>();
    /**
     * One JSONObject per column from data_source.cols, shared with the adapter like dataLists.
     */
    private ArrayList<JSONObject> colLists = new ArrayList<>();

    /**
     * Parsed items from DataSourceParser. The empty-state view is shown or hidden by whether this
     * list is empty.
     */
    ArrayList<SingleItemModel> items=new ArrayList<>();

    /**
     * Both constructors inflate R.layout.datalist into this view. The child views are looked up
     * later, in onFinishInflate.
     */
    public ElementDataList(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * The layout's root must be an ElementDataList, or the cast fails. The inflate has no parent,
     * so the caller must attach the returned view itself.
     */
    public static ElementDataList newInstance(Activity activity) {
        ElementDataList dataList = (ElementDataList) LayoutInflater.from(activity).inflate(R.layout.element_data_list, null);
        dataList.setActivity(activity);
        return dataList;
    }

    /**
     * Reads the topic from index 5 of the element JSON and registers this element to get its
     * messages in onMqttMessage. If that index cannot be read as a string, nothing is subscribed
     * and the exception is only printed.
     */
    public void mqttInit() {
        String topic = null;
        try {
            topic = getElementJson().getString(5);
            AdaptiveUIApplication.getInstance().subscribeToTopic(topic, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both adapters around the still-empty shared lists before any data arrives. Later
     * loads then only need to refill the lists and notify.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        adapter = new SectionListDataAdapter(getContext(), dataLists, colLists, items);
        spinnerAdapter = new SpinnerAdapter(getContext(), spinnerItems);
        sp_datalist = findViewById(R.id.sp_datalist);
        sp_datalist.setAdapter(spinnerAdapter);

        my_recycler_view = findViewById(R.id.my_recycler_view);

        my_recycler_view.setHasFixedSize(true);

        my_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

        Context context = my_recycler_view.getContext();
        // The slide-in animation runs each time scheduleLayoutAnimation is called after a reload,
        // not only on the first layout.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_slide_from_right);

        my_recycler_view.setLayoutAnimation(controller);
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.scheduleLayoutAnimation(); //run layout animation

        rl_empty_state = findViewById(R.id.rl_empty_state);
        // Kept hidden until a populate or MQTT update finds that items is empty.
        rl_empty_state.setVisibility(GONE);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setBackgroundColor(Constants.defaultColor);

        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button delegates to the host activity's normal back handling.
                getActivity().onBackPressed();
            }
        });

        EditText editText = findViewById(R.id.editText_search);
        FloatingActionButton fab = findViewById(R.id.fab_search);
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text, empty or not, is sent as the "q" parameter by
                // searchDataList(String).
                String search = editText.getText().toString();
                searchDataList(search);
            }
        });

        sp_datalist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only entries built with the date flag open the date dialog. "All" is built with
                // false, and non-date filter columns also fall through, so picking them does
                // nothing here.
                if (spinnerItems.get(position).getDate()) {
                    searchByDate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }


    /**
     * Builds a new bottom-sheet dialog on each call and stores it in the dialog field, which the
     * button listeners below then close.
     */
    private void searchByDate() {

        dateDialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_datalist_date, null);

        dialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        dialog.setContentView(dateDialogLayout);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.BOTTOM);


        // Both date fields start at today's date, formatted by getCurrentDate.
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        EditText et_fromdate = dateDialogLayout.findViewById(R.id.et_fromdate);
        EditText et_todate = dateDialogLayout.findViewById(R.id.et_todate);

        //from date
        et_fromdate.setKeyListener(null);
        // Typing is disabled on the line above, so the field changes only through the picker that
        // the touch listener opens.
        et_fromdate.setText(getCurrentDate(currentYear, currentMonth, currentDay));
        et_fromdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The picker gets the EditText so that it can write the chosen date back into
                    // it.
                    DialogFragment dialogFragment = DatePickerFragment.newInstance(et_fromdate, "current", "0");
                    // The host activity must be an AppCompatActivity, or this cast throws when the
                    // field is touched.
                    dialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "datePicker");
                    et_fromdate.requestFocus();
                    return true;
                }
                return false;
            }
        });

        //to date
        et_todate.setKeyListener(null);
        et_todate.setText(getCurrentDate(currentYear, currentMonth, currentDay));
        et_todate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogFragment dialogFragment = DatePickerFragment.newInstance(et_todate, "current", "0");
                    dialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "datePicker");
                    et_todate.requestFocus();
                    return true;
                }
                return false;
            }
        });


        ImageView image_close = dialog.findViewById(R.id.image_close);
        image_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the spinner to position 0 ("All") lets the user choose the date entry
                // again later. A spinner does not fire onItemSelected for the item that is already
                // selected.
                dialog.cancel();
                sp_datalist.setSelection(0);
            }
        });

        Button btn_search = dialog.findViewById(R.id.btn_search);

        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel works like the close icon: the dialog is cancelled and the spinner
                // returns to "All".
                dialog.cancel();
                sp_datalist.setSelection(0);
            }
        });

        btn_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text exactly as it stands in the two fields, either today's default or
                // what the picker wrote. Unlike cancel, this leaves the spinner on the date entry.
                searchDataList(et_fromdate.getText().toString(), et_todate.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the endpoint from index 11 and the topic from index 5 of the element JSON. If the read
     * fails, either value may stay null and is still passed on to fetchApiData.
     */
    private void searchDataList(String search) {
        String endpoint = null;
        String topic = null;
        try {
            endpoint = getElementJson().getString(11);
            topic = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Hashtable<String, String> paramBodies = new Hashtable<>();
        paramBodies.put("q", search);

        // The anonymous callback handles only the first page. Its populateMoreData is empty, so
        // further pages of a search result are dropped.
        AdaptiveUIApplication.fetchApiData(new ApiDataView() {
            @Override
            public void populateData(JSONObject dataSourceObject) {
                try {
                    items.clear();
                    dataLists.clear();
                    colLists.clear();
                    // A fresh adapter is built over the same, now empty, lists and attached before
                    // addData fills them. The spinner adapter is not notified on this path.
                    adapter = new SectionListDataAdapter(getContext(), dataLists, colLists, items);
                    my_recycler_view.setAdapter(adapter);
                    addData(dataSourceObject);
                    adapter.notifyDataSetChanged();
                    my_recycler_view.scheduleLayoutAnimation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void populateMoreData(JSONObject dataSourceObject) {

            }
        }, endpoint, paramBodies, topic, activity);
    }

    /**
     * Same flow as the text search, but the range goes out as the start_date and end_date
     * parameters instead of q.
     */
    private void searchDataList(String dateFrom, String dateTo) {
        String endpoint = null;
        String topic = null;
        try {
            endpoint = getElementJson().getString(11);
            topic = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Hashtable<String, String> paramBodies = new Hashtable<>();
        paramBodies.put("start_date", dateFrom);
        paramBodies.put("end_date", dateTo);

        AdaptiveUIApplication.fetchApiData(new ApiDataView() {
            @Override
            public void populateData(JSONObject dataSourceObject) {
                try {
                    items.clear();
                    dataLists.clear();
                    colLists.clear();
                    // Same adapter swap as the text search: the lists are emptied, a new adapter
                    // is attached, then addData refills the lists before notifying.
                    adapter = new SectionListDataAdapter(getContext(), dataLists, colLists, items);
                    my_recycler_view.setAdapter(adapter);
                    addData(dataSourceObject);
                    adapter.notifyDataSetChanged();
                    my_recycler_view.scheduleLayoutAnimation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void populateMoreData(JSONObject dataSourceObject) {

            }
        }, endpoint, paramBodies, topic, activity);

    }

    /**
     * Builds a day-month-year string joined by dashes. Calendar.MONTH counts from zero, so the +1
     * turns the value 0 (January) into 1 before padding.
     */
    private String getCurrentDate(int Year, int Month, int Day) {
        return Utils.getPaddedNumber(Day) + "-" + Utils.getPaddedNumber(Month + 1) + "-" + Year;
    }

    /**
     * Passes the element JSON itself to fetchApiData with the flag false and this as the callback,
     * so results come back through populateData.
     */
    private void fetchData() {
        if (params == null)
            params = new Hashtable<>();
        AdaptiveUIApplication.fetchApiData(elementProps, false, this, BaseActivity.from(getActivity()));
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.datalist, this);
    }

    /**
     * Always reports success with an empty table, so this list adds no entries to the submitted
     * form values.
     */
    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> returnValue = new Hashtable<>();


        return Pair.create(true, returnValue);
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
        this.value = value;
    }

    /**
     * Subscribes to MQTT as soon as the props are set, so index 5 of the element JSON must already
     * hold the topic at this point.
     */
    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        this.elementProps = elementProps;
        this.mqttInit();
    }

    /**
     * Stores the activity for the later search calls. The endpoint passed on is the literal "DATA
     * SOURCE" in every branch.
     */
    @Override
    public void ready(Hashtable<String, String> formValues, BaseActivity activity, Feed feed, Hashtable<String, String> feedSpecificParams) {
        this.activity = activity;
        String DATA_SOURCE = null;
        String endpoint = null;
        String topic = null;
        try {
            DATA_SOURCE = "DATA SOURCE";
            endpoint = DATA_SOURCE;
            topic = getElementJson().getString(5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If getCurrentActivity() returns null, the NullPointerException is caught below and
            // the data is fetched without screen parameters.
            Hashtable<String, String> screenParams = AdaptiveUIApplication.getInstance().getCurrentActivity().getScreenParams();

            if (screenParams != null) {
                AdaptiveUIApplication.fetchApiData(this, DATA_SOURCE, screenParams, topic, activity);

            } else {
                // Screen parameters are absent, so the fetch uses the overload without a parameter
                // table.
                AdaptiveUIApplication.fetchApiData(this, endpoint, topic, activity);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Fallback for a missing current activity. It matches the no-parameters branch, since
            // DATA_SOURCE and endpoint hold the same string.
            AdaptiveUIApplication.fetchApiData(this, DATA_SOURCE, topic, activity);
        }
    }

    /**
     * Rebuilds all four shared lists from scratch, so a second page replaces the first rather than
     * appending. The response must contain response.data_source with rows (each row an array) and
     * cols. A missing key throws JSONException partway through, which leaves the lists partly
     * filled.
     */
    private void addData(JSONObject dataSourceObject) throws JSONException {
        DataSourceParser dataSourceParser = new DataSourceParser(dataSourceObject, true);

        items.clear();
        dataLists.clear();
        colLists.clear();
        spinnerItems.clear();

        // Added before any column, so "All" always sits at position 0, the position the dialog
        // resets the spinner to.
        spinnerItems.add(new SpinnerItem("All", "All", false));

        for (JSONObject item : dataSourceParser.getItems()) {
            items.add(new SingleItemModel(item));
        }

        // Items come from DataSourceParser, but rows and cols are read straight from the raw JSON,
        // so both views of the data must agree in shape.
        JSONArray rows = dataSourceObject.getJSONObject("response").getJSONObject("data_source").getJSONArray("rows");

        for (int i = 0; i < rows.length(); i++) {
            dataLists.add(rows.getJSONArray(i));
        }

        // The "cols" array feeds colLists, one JSONObject per column; columns with search_filters
        // true also become spinner options, flagged as dates when their type is date or datetime.
        JSONArray cols = dataSourceObject.getJSONObject("response").getJSONObject("data_source").getJSONArray("cols");

        for (int i = 0; i < cols.length(); i++) {
            colLists.add(cols.getJSONObject(i));

            // has() guards the lookup, so columns without search_filters are simply skipped. A
            // filterable column must also carry label, value and type. For example, type
            // "datetime" gives a date entry, while "text" gives one that the spinner listener
            // ignores.
            if (cols.getJSONObject(i).has("search_filters") && cols.getJSONObject(i).getBoolean("search_filters")) {
                spinnerItems.add(new SpinnerItem(cols.getJSONObject(i).getString("label"), cols.getJSONObject(i).getString("value"), cols.getJSONObject(i).getString("type").startsWith("date")));
            }
        }

    }

    /**
     * The only path that notifies both adapters, so the spinner shows the new filter columns after
     * the initial load.
     */
    @Override
    public void populateData(JSONObject dataSourceObject) {
        try {
            addData(dataSourceObject);
            adapter.notifyDataSetChanged();
            spinnerAdapter.notifyDataSetChanged();
            my_recycler_view.scheduleLayoutAnimation();
            // The empty state tracks items, not dataLists or colLists.
            if (items.isEmpty()) {
                rl_empty_state.setVisibility(VISIBLE);
            } else {
                rl_empty_state.setVisibility(GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same refill as populateData, but the spinner adapter is not notified here, even though
     * addData rebuilt spinnerItems.
     */
    @Override
    public void populateMoreData(JSONObject dataSourceObject) {
        try {
            addData(dataSourceObject);
            adapter.notifyDataSetChanged();
            my_recycler_view.scheduleLayoutAnimation();
            if (items.isEmpty()) {
                rl_empty_state.setVisibility(VISIBLE);
            } else {
                rl_empty_state.setVisibility(GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload bytes are decoded with the platform default charset and parsed as one complete
     * data-source response.
     */
    @Override
    public void onMqttMessage(String topic, MqttMessage mqttMessage) {

        try {
            JSONObject dataSourceObject = new JSONObject(new String(mqttMessage.getPayload()));

            // Parsed with the flag false, unlike addData's true. spinnerItems is not touched here,
            // so the filter options from the last API load stay in place.
            DataSourceParser dataSourceParser = new DataSourceParser(dataSourceObject, false);

            items.clear();
            dataLists.clear();
            colLists.clear();
            for (JSONObject item : dataSourceParser.getItems()) {
                items.add(new SingleItemModel(item));
            }

            JSONArray rows = dataSourceObject.getJSONObject("response").getJSONObject("data_source").getJSONArray("rows");

            for (int i = 0; i < rows.length(); i++) {
                dataLists.add(rows.getJSONArray(i));
            }

            JSONArray cols = dataSourceObject.getJSONObject("response").getJSONObject("data_source").getJSONArray("cols");

            for (int i = 0; i < cols.length(); i++) {
                colLists.add(cols.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
            my_recycler_view.scheduleLayoutAnimation();
            if (items.isEmpty()) {
                rl_empty_state.setVisibility(VISIBLE);
            } else {
                rl_empty_state.setVisibility(GONE);
            }
            // Posted only after the list has been refreshed without an exception. A malformed
            // payload is printed and produces no notification.
            addNotification(topic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a notification saying the topic has an update. Tapping it opens TabButtonTemplate.
     */
    private void addNotification(String topic) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getContext(), Constants.NOTI_CHANNEL_ID)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle("Update " + topic)
                        .setContentText("You have a pending update")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        Intent intent = new Intent(getContext(), TabButtonTemplate.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // if android version >= 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String notiChannelName = "NOTIFICATION_CHANNEL_NAME";

            NotificationChannel channel = new NotificationChannel(Constants.NOTI_CHANNEL_ID, notiChannelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The vibration pattern starts after a 1000 ms delay, then alternates 1000 ms on and
            // 1000 ms off.
            channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setChannelId(Constants.NOTI_CHANNEL_ID);

            notificationManager.createNotificationChannel(channel);
        }

        // The ID is fixed, so each new update replaces the previous notification instead of
        // stacking beside it.
        notificationManager.notify(Constants.NOTI_ID, builder.build());
    }
}
