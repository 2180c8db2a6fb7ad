package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.adapter.ListPreviewAdapter;
import ke.co.interintel.adaptiveui.elements.listselect.CollectionCardView;
import ke.co.interintel.adaptiveui.elements.listselect.ListActivity;
import ke.co.interintel.adaptiveui.elements.listselect.ListSelectFragment;
import ke.co.interintel.adaptiveui.elements.listselect.adapters.ExpandableListAdapter;
import ke.co.interintel.adaptiveui.elements.listselect.adapters.ListSelectAdapter;
import ke.co.interintel.adaptiveui.ui.Element;

public class ListSelectTest extends ServerScreenTest {

    /**
     * The preview card of LIST SELECT (and the GROUPED / DSC GROUPED SELECT family), built with
     * the steps of InterfaceCreator.parseCollectionView.
     */
    @Test
    public void thePreviewShowsTheItemsOfTheFirstThreeGroupsThenOffersTheFullList() throws Exception {
        Element element = element("By category", "LIST SELECT", "", "", "category", "products_by_category",
                "", "", "", false, "", "DATA SOURCE");
        View card = CollectionCardView.newInstance(activity);
        TextView viewButton = card.findViewById(R.id.buttonViewCollection);
        RecyclerView preview = card.findViewById(R.id.rv_list_select_preview);
        ListPreviewAdapter adapter = new ListPreviewAdapter(activity, viewButton);
        preview.setAdapter(adapter);
        preview.setLayoutManager(new LinearLayoutManager(activity));
        AdaptiveUIApplication.fetchApiData(new JSONArray(element.getElementJson().toString()),
                new Hashtable<>(activity.getScreenParams()), false, adapter, activity);
        viewButton.setVisibility(View.INVISIBLE);
        activity.setContentView(card);

        waitFor("the preview rows", () -> texts(preview).contains("Rice"));

        // Groups by category: Dairy, Bakery, Groceries, then Household (not previewed).
        List<String> shown = texts(preview);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Milk", "Bread", "Sugar", "Tea leaves",
                "Rice", "Brown sugar", "1kg", "150")));
        assertFalse(shown.contains("Bath soap"));
        assertEquals(View.VISIBLE, viewButton.getVisibility());
    }

    /** The full list that the preview's view button opens, once the server's rows are shown. */
    private ListSelectFragment fullList() throws Exception {
        Element element = element("By category", "LIST SELECT", "", "", "category", "products_by_category",
                "", "", "", false, "", "DATA SOURCE");
        Intent intent = new Intent().putExtra("title", "By category")
                .putExtra("element_json", element.getElementJson().toString());
        ListActivity screen = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        waitFor("the rows", () -> texts(screen.findViewById(R.id.rv_list_select)).contains("Rice"));
        return (ListSelectFragment) screen.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void aRowShowsItsImagePositionAndLinksAfterItsCardShowedARowWithout() throws Exception {
        ListSelectFragment fragment = fullList();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list_select);
        fragment.populateData(new JSONObject("{\"response\":{\"data_source\":{\"min_id\":\"1\",\"data\":[["
                + "{\"name\":\"Milk\",\"description\":\"Fresh milk\"},"
                + "{\"name\":\"Rice\",\"description\":\"Pishori rice\",\"image\":\"rice.png\",\"position\":\"2\","
                + "\"href\":{\"add\":{\"service\":\"ADD TO CART\",\"params\":{\"product_id\":\"6\"}}}}]]}}}"));
        ListSelectAdapter adapter = (ListSelectAdapter) list.getAdapter();
        ListSelectAdapter.ViewHolder card = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);

        View row = ((RecyclerView.ViewHolder) card).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.cardview_image).getVisibility());
        assertEquals("Position 2", ((TextView) row.findViewById(R.id.short_detail)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.short_detail).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_click_imageView1).getVisibility());
    }

    @Test
    public void aReloadWithoutDataEmptiesTheList() throws Exception {
        ListSelectFragment fragment = fullList();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list_select);
        fragment.populateData(new JSONObject("{\"response_status\":\"00\",\"response\":{}}"));
        Cards.idle();

        assertEquals(Collections.emptyList(), texts(list));
    }

    @Test
    public void anExpandableListChildViewReusedShowsOnlyItsOwnValues() throws Exception {
        ArrayList<JSONObject> groups = new ArrayList<>();
        groups.add(new JSONObject("{\"name\":\"Dairy\",\"data\":[{\"name\":\"Milk\",\"price\":\"60\"},"
                + "{\"name\":\"Yoghurt\",\"price\":\"80\"}]}"));
        ExpandableListAdapter adapter = new ExpandableListAdapter(activity, groups);
        View row = adapter.getChildView(0, 0, false, null, null);

        assertEquals(Arrays.asList("Yoghurt", "80"), texts(adapter.getChildView(0, 1, true, row, null)));
    }

    /** A later reply without records replaces the rows shown, as every reply does. */
    @Test
    public void aReplyWithoutRecordsLeavesNoRowsOfTheLastReply() throws Exception {
        View card = CollectionCardView.newInstance(activity);
        RecyclerView preview = card.findViewById(R.id.rv_list_select_preview);
        ListPreviewAdapter adapter = new ListPreviewAdapter(activity, (TextView) card.findViewById(R.id.buttonViewCollection));
        preview.setAdapter(adapter);
        preview.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(card);

        adapter.populateData(new JSONObject("{\"response\":{\"data_source\":{\"data\":[[{\"name\":\"Milk\"},{\"name\":\"Bread\"}]]}}}"));
        waitFor("the rows", () -> texts(preview).contains("Bread"));
        adapter.populateData(new JSONObject("{\"response\":{\"data_source\":{}}}"));
        waitFor("no rows", () -> texts(preview).isEmpty());
    }
}
