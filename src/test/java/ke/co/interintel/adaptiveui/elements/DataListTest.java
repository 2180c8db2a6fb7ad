package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ke.co.interintel.adaptiveui.Platform;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.dialogs.DataListDialogActivity;
import ke.co.interintel.adaptiveui.elements.elementdatalist.ElementDataList;
import ke.co.interintel.adaptiveui.elements.elementdatalist.model.SpinnerItem;

/**
 * J19: DATALIST ELEMENT shows a data source's records, searches them, and opens a record's action
 * in DataListDialogActivity, which takes each reply as the next step.
 */
public class DataListTest extends ServerScreenTest {

    /** A card holding the DATALIST ELEMENT of the named source, searched through service. */
    private ElementDataList showList(String source, String service) throws Exception {
        return (ElementDataList) showAppCard(feed("Records", "", element("Records", "DATALIST ELEMENT", "", "",
                "records", source, "", "", "", false, "", service))).getChildAt(0);
    }

    /** The "label #value" headers of the shown records. */
    private static List<String> headers(View list) {
        List<String> ids = new ArrayList<>();
        for (String text : texts(list.findViewById(R.id.my_recycler_view))) {
            if (text.startsWith("id #")) {
                ids.add(text.substring(4));
            }
        }
        return ids;
    }

    @Test
    public void recordsShowWithTheirFiltersAndASearchNarrowsThem() throws Exception {
        ElementDataList list = showList("transactions", "SEARCH TRANSACTIONS");
        waitFor("the records", () -> headers(list).contains("T1003"));

        List<String> shown = texts(list.findViewById(R.id.my_recycler_view));
        assertEquals(shown.toString(), "PAY BILL", shown.get(shown.indexOf("Service") + 1));
        assertEquals("KPLC 1002003", shown.get(shown.indexOf("Account") + 1));
        assertEquals("1500", shown.get(shown.indexOf("Amount") + 1));
        assertEquals("TRANSACTION DETAILS", shown.get(shown.indexOf("details") + 1));
        Spinner filters = list.findViewById(R.id.sp_datalist);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < filters.getCount(); i++) {
            options.add(((SpinnerItem) filters.getItemAtPosition(i)).getName());
        }
        assertEquals(List.of("All", "service", "status"), options);

        ((EditText) list.findViewById(R.id.editText_search)).setText("airtime");
        list.findViewById(R.id.fab_search).performClick();
        waitFor("the search reply", () -> !headers(list).contains("T1001"));

        assertTrue(headers(list).toString(), headers(list).contains("T1002"));
        assertFalse(headers(list).contains("T1003"));
        for (String text : texts(list.findViewById(R.id.my_recycler_view))) {
            assertFalse(text, text.equals("PAY BILL") || text.equals("SEND MONEY"));
        }
    }

    @Test
    public void aReloadedListShowsEachFieldOnceAndItsDateFilterAsksForDates() throws Exception {
        ElementDataList list = ElementDataList.newInstance(activity);
        activity.setContentView(list);
        JSONObject source = new JSONObject("{\"response\":{\"data_source\":{\"cols\":[{\"label\":\"id\",\"value\":\"id\",\"type\":\"string\"},"
                + "{\"label\":\"amount\",\"value\":\"amount\",\"type\":\"number\"},"
                + "{\"label\":\"date\",\"value\":\"date\",\"type\":\"datetime\",\"search_filters\":true}],"
                + "\"rows\":[[\"T1\",\"100\",\"2024-03-05 10:00:00\"],[\"T2\",\"200\",\"2024-03-06 10:00:00\"]]}}}");
        list.populateData(source);
        waitFor("the records", () -> headers(list).size() == 2);
        list.populateData(source);
        waitFor("the reload", () -> headers(list).size() == 2);
        assertEquals(2, Collections.frequency(texts(list.findViewById(R.id.my_recycler_view)), "Amount"));

        ((Spinner) list.findViewById(R.id.sp_datalist)).setSelection(1);
        waitFor("the date range", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_fromdate).isShown());
    }

    @Test
    public void aSourceWithoutRecordsShowsTheEmptyState() throws Exception {
        ElementDataList list = showList("orders", "SEARCH ORDERS");
        View empty = list.findViewById(R.id.rl_empty_state);
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);

        assertTrue(texts(empty).contains("No records found"));
        assertTrue(headers(list).isEmpty());
    }

    @Test
    public void anActionOpensItsServiceWhoseRepliesAreStepsUntilOneClosesTheScreen() throws Exception {
        ElementDataList list = showList("products", "SEARCH PRODUCTS");
        waitFor("the products", () -> headers(list).contains("1"));

        ShopTesting.all(list, R.id.ll_action).get(0).performClick();
        Intent opened = Platform.delivered(shadowOf(activity).getNextStartedActivity());
        assertEquals(DataListDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ADD TO CART", opened.getStringExtra("service"));
        assertEquals("1", ((HashMap<?, ?>) opened.getSerializableExtra("params")).get("product_id"));

        DataListDialogActivity screen = Robolectric.buildActivity(DataListDialogActivity.class, opened).setup().get();
        RecyclerView step = screen.findViewById(R.id.post_list);
        TabLayout steps = screen.findViewById(R.id.tabs);
        waitFor("step 1", () -> texts(step).contains("View Cart"));
        assertEquals("KES 60", texts(step).get(texts(step).indexOf("Total") + 1));

        ShopTesting.all(step, R.id.link_button).get(0).performClick();
        waitFor("step 2", () -> texts(step).contains("Place order"));
        assertEquals(2, steps.getTabCount());

        payAndSubmit(step, "M-Pesa");
        String closing = "ADD TO CART Was Successful now you can go back";
        waitFor("the closing reply", () -> closing.equals(latestAlert()));
        assertEquals(3, steps.getTabCount());
        assertTrue(texts(step).toString(), texts(step).contains("KES 60"));

        confirmAlert();
        assertTrue(screen.isFinishing());
    }
}
