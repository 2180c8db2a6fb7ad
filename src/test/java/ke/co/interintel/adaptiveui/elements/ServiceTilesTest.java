package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;

import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementmegaservicebutton.ElementMegaServiceButton;
import ke.co.interintel.adaptiveui.elements.elementservicebutton.ElementCards;
import ke.co.interintel.adaptiveui.ui.Element;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.view.list.PostListAdapter;
import okhttp3.HttpUrl;

public class ServiceTilesTest extends ServerScreenTest {

    @Test
    public void aTileOpensItsServiceOnTheGatewayThroughTheScreen() throws Exception {
        Element tile = element("Pay bill", "SERVICE BUTTON", "", "", "", "", "payment", "", "", false, "",
                "PAY BILL FORM");
        Element menuTile = element("Shop", "MENU SERVICE BUTTON", "", "", "", "", "store", "", "", false, "",
                "SHOP MENU");
        ElementCards cards = ElementCards.newInstance(activity);
        cards.setElementJson(tile.getElementJson());
        ElementMegaServiceButton menu = ElementMegaServiceButton.newInstance(activity);
        menu.setElementJson(menuTile.getElementJson());
        Hashtable<String, String> screenParams = new Hashtable<>();
        screenParams.put("till_id", "TILL-1");
        activity.setParams(screenParams);
        showCard(feed("Home", "", tile, menuTile), cards, menu);

        cards.findViewById(R.id.card).performClick();
        menu.findViewById(R.id.card).performClick();

        HttpUrl gateway = HttpUrl.parse("https://localhost");
        // The service tile sends no params; the menu tile sends the screen's (taken in ready).
        assertArrayEquals(new Object[]{new Hashtable<String, String>(), gateway, "PAY BILL FORM"},
                activity.frames.get(0));
        assertArrayEquals(new Object[]{screenParams, gateway, "SHOP MENU"}, activity.frames.get(1));
    }

    @Test
    public void anOddLastTileIsShownInARowOfItsOwn() throws Exception {
        Feed tiles = feed("Services", "", tile("Pay Bill", "PAY BILL FORM"), tile("Buy Airtime", "AIRTIME FORM"),
                tile("Send Money", "SEND MONEY FORM"));

        assertTrue(texts(showAppCard(tiles)).containsAll(List.of("Pay Bill", "Buy Airtime", "Send Money")));
    }

    @Test
    public void aCardHolderRecycledForAnotherCardShowsThatCardAlone() throws Exception {
        Feed tiles = feed("Services", "", tile("Pay Bill", "PAY BILL FORM"), tile("Buy Airtime", "AIRTIME FORM"));
        Feed address = feed("Find us", "", element("Our address", "LABEL", "", "", "address", "Moi Avenue, Nairobi"));
        JSONObject cards = new JSONObject().put("1", new JSONObject().put("Services", tiles.getContent()))
                .put("2", new JSONObject().put("Find us", address.getContent()));
        Tab tab = new Tab(null, new JSONObject().put("page_var", new JSONArray().put("Cards").put("apps")).put("Cards", cards), "Cards");
        PostListAdapter adapter = new PostListAdapter(tab, activity);
        LinearLayout list = new LinearLayout(activity);

        PostListAdapter.FormViewHolder recycled = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, 1);
        PostListAdapter.FormViewHolder fresh = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(fresh, 1);

        assertEquals(texts(fresh.itemView), texts(recycled.itemView));
    }

    private static Element tile(String label, String service) throws Exception {
        return element(label, "SERVICE BUTTON", "", "", "", "", "payment", "", "", false, "", service);
    }
}
