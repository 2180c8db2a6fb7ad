package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.ui.Feed;

/**
 * J29: POS BUTTON posts its service with the card's hidden fields and shows the reply's cards.
 */
public class PosButtonTest extends ServerScreenTest {

    private RecyclerView showTill() throws Exception {
        Feed till = feed("Till", "", element("", "HIDDEN", "", "", "till_id", "TILL-1"),
                element("Till", "POS BUTTON", "", "", "till", "products", "", "", "pos/updates", false, "",
                        "POS CART"));
        return showAppCard(till).getChildAt(1).findViewById(R.id.post_list);
    }

    /** Signs in as demo through a LOGIN card, as the home screen's sign-in card does. */
    private void signIn() throws Exception {
        Feed login = feed("Sign in", "LOGIN", element("", "HIDDEN", "", "", "username", "demo"),
                element("", "HIDDEN", "", "", "password", "demo1234"), element("Sign in", "SUBMIT"));
        showAppCard(login).getChildAt(2).findViewById(R.id.button).performClick();
        waitFor("the signed-in home", () -> !activity.parsed.isEmpty());
        assertTrue(AppDatastore.getApiKeyData("localhost") != null);
    }

    @Test
    public void theTillShowsTheCardsOfThePosServicesReply() throws Exception {
        signIn();
        serviceCall("ADD TO CART", "product_id", "3", "quantity", "2");

        RecyclerView till = showTill();
        waitFor("the till's cart", () -> texts(till).contains("Sugar"));

        List<String> shown = texts(till);
        assertTrue(shown.toString(), shown.containsAll(List.of("Sugar", "Qty: 2", "KES 150", "Charge")));
    }

    @Test
    public void signedOutThePosServiceIsRefusedWithItsMessage() throws Exception {
        RecyclerView till = showTill();
        waitFor("the refusal", () -> activity.messages.contains("ERROR: Please sign in first"));

        assertEquals(0, till.getChildCount());
    }
}
