package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementmegaservicebutton.ElementMegaServiceButton;
import ke.co.interintel.adaptiveui.elements.elementservicebutton.ElementCards;
import ke.co.interintel.adaptiveui.ui.Element;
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
}
