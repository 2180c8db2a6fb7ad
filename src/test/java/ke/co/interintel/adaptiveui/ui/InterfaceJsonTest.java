package ke.co.interintel.adaptiveui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Reading the interface JSON the server sends: replies, tabs and their feeds (cards).
 */
@RunWith(RobolectricTestRunner.class)
public class InterfaceJsonTest {

    /** A card: {title: {input_var}} with the form type at [1] and the service at [11]. */
    private static JSONObject card(String title, String type, Object service) throws Exception {
        return new JSONObject().put(title, new JSONObject().put("input_var", new JSONArray(Arrays.asList(
                "", type, "", "", "", "PAY BILL", "", "", "receipt", false, "", service))));
    }

    @Test
    public void aParserOfTheReplysTextReadsItsStatus() throws Exception {
        assertTrue(new ResponseParser("{\"response_status\":\"00\",\"response\":{}}").isSucessfull());
        assertFalse(new ResponseParser("{\"response_status\":\"01\",\"response\":{}}").isSucessfull());
    }

    @Test
    public void aCardWithoutAServiceTakesInputVar5() throws Exception {
        assertEquals("PAY BILL", new Feed(null, card("Pay", "FORM", JSONObject.NULL), 0).getService());
        assertEquals("BILLS", new Feed(null, card("Pay", "FORM", "BILLS"), 0).getService());
    }

    @Test
    public void aTabFindsItsCardsUnderItsOwnTitleAndKeepsThemAllWhenRewritten() throws Exception {
        JSONObject cards = new JSONObject().put("01", card("Balance", "FORM", "BALANCE"))
                .put("02", card("Statement", "FORM", "STATEMENT")).put("03", card("Search", "BOTTOM FORM", "SEARCH"));
        JSONObject tabJson = new JSONObject().put("page_var", new JSONArray(Arrays.asList("pay bills", "payment")))
                .put("pay bills", cards);
        Tab tab = new Tab(null, tabJson, "pay bills");

        assertEquals("Pay Bills", tab.getTitle().toString());
        assertEquals(3, tab.getFeed().length());

        tab.replaceFeed(null);
        Tab again = new Tab(null, tab.getTabJson(), "pay bills");
        assertEquals(2, again.getFeedList().size());
        assertEquals("Balance", again.getFeedList().get(0).getTitle());
        assertEquals("STATEMENT", again.getFeedList().get(1).getService());
        assertEquals("Search", again.getBottomForm().getTitle());
    }
}
