package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.adapter.ListPreviewAdapter;
import ke.co.interintel.adaptiveui.elements.listselect.CollectionCardView;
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
                new Hashtable<>(activity.getParams_2()), false, adapter, activity);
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
