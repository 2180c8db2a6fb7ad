package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.Await;
import ke.co.interintel.adaptiveui.Broker;
import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.elementdatalist.ElementDataList;
import ke.co.interintel.adaptiveui.elements.elementposbutton.ElementPosButton;
import ke.co.interintel.adaptiveui.elements.elementposbutton.ElementPosButton2;
import ke.co.interintel.adaptiveui.ui.Element;
import okhttp3.HttpUrl;

/**
 * The elements the app keeps live from their MQTT topic, against the backend replacement's broker
 * (bash stubs/up), given their element JSON as InterfaceCreator gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttElementsTest {
    private HostActivity activity;

    @Before
    public void connected() {
        Await.until(() -> AdaptiveUIApplication.getInstance().getMqttClient().isConnected());
        ActivityController<HostActivity> screen = Robolectric.buildActivity(HostActivity.class);
        screen.get().setHttpUrl(HttpUrl.parse(Constants.getUrl()));
        activity = screen.setup().get();
    }

    @Test
    public void aTableOnTheDataListsTopicReplacesItsRows() throws Exception {
        ElementDataList list = ElementDataList.newInstance(activity);
        list.setElementProperties(new Element(new JSONArray(Arrays.asList("Transactions", "DATALIST ELEMENT", "", "",
                "transactions", "transactions", "", "", "", false, "", "SEARCH TRANSACTIONS"))));
        activity.setContentView(list);
        list.ready(new Hashtable<>(), activity, null, new Hashtable<>());
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        Await.until(() -> rows.getAdapter().getItemCount() > 1);

        String table = "{\"cols\":[{\"label\":\"id\",\"value\":\"id\",\"type\":\"string\"},"
                + "{\"label\":\"amount\",\"value\":\"amount\",\"type\":\"number\"}],\"rows\":[[\"T2001\",2500]]}";
        // As the server sends a data source on its topic: the table at the top and as a reply.
        String body = new JSONObject(table).put("response", new JSONObject().put("data_source", new JSONObject(table))).toString();
        Await.until(Broker.publishingUntil("transactions", body, () -> rows.getAdapter().getItemCount() == 1));
        Await.until(() -> rows.getChildCount() == 1);
        assertEquals("id #T2001", ((TextView) rows.getChildAt(0).findViewById(R.id.textId)).getText().toString());
    }

    @Test
    public void aMessageOnThePosButtonsTopicReachesIt() throws Exception {
        // POS BUTTON shows nothing for a message, so a subclass notes what reaches it.
        List<String> received = new ArrayList<>();
        ElementPosButton till = new ElementPosButton(activity) {
            @Override
            public void onMqttMessage(String topic, MqttMessage message) {
                super.onMqttMessage(topic, message);
                received.add(topic + " " + new String(message.getPayload()));
            }
        };
        till.setElementProperties(new Element(new JSONArray(Arrays.asList("Till", "POS BUTTON", "", "", "till",
                "products", "", "", "pos/updates", false, "", "POS CART"))));

        Await.until(Broker.publishingUntil("pos/updates", "{\"rows\":[],\"cols\":[]}", () -> !received.isEmpty()));
        assertEquals("pos/updates {\"rows\":[],\"cols\":[]}", received.get(0));
    }

    @Test
    public void theCartBarCountsTheItemsOfAMessageOnItsTopic() throws Exception {
        ElementPosButton2 bar = ElementPosButton2.newInstance(activity);
        bar.setElementProperties(new Element(new JSONArray(Arrays.asList("Cart", "CART BAR", "", "", "cart",
                "cart", "", "", "cart/count", false, "", "POS CART"))));
        TextView count = bar.findViewById(R.id.text_numberOfItems);

        String table = "{\"cols\":[{\"label\":\"id\",\"value\":\"id\",\"type\":\"string\"}],\"rows\":[[\"1\"],[\"2\"],[\"3\"]]}";
        Await.until(Broker.publishingUntil("cart/count", table, () -> count.getText().toString().equals("3 Items")));
    }

    @Test
    public void aRebuiltConnectionSubscribesItsElementsAgain() throws Exception {
        List<String> received = new ArrayList<>();
        posButton(activity, "pos/rebuilt", received);
        Await.until(Broker.publishingUntil("pos/rebuilt", "first", () -> !received.isEmpty()));

        // The broker drops the app's link when another client takes its id; the app builds a new client.
        AdaptiveUIApplication app = AdaptiveUIApplication.getInstance();
        MqttAndroidClient lost = app.getMqttClient();
        int bound = shadowOf(app).getBoundServiceConnections().size();
        MqttClient takeover = new MqttClient("tcp://localhost:1883", lost.getClientId(), new MemoryPersistence());
        MqttConnectOptions guest = new MqttConnectOptions();
        guest.setUserName("guest");
        guest.setPassword("guest".toCharArray());
        takeover.connect(guest);
        Await.until(() -> app.getMqttClient() != lost && app.getMqttClient().isConnected());
        takeover.disconnect();
        takeover.close();
        received.clear();

        Await.until(Broker.publishingUntil("pos/rebuilt", "again", () -> !received.isEmpty()));
        assertEquals("pos/rebuilt again", received.get(0));
        // The lost client let go of paho's service; only the new one is bound to it.
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void theElementsOfAClosedScreenNoLongerReceiveTheirTopic() throws Exception {
        ActivityController<HostActivity> closing = Robolectric.buildActivity(HostActivity.class).setup();
        List<String> closed = new ArrayList<>();
        List<String> open = new ArrayList<>();
        posButton(closing.get(), "pos/screens", closed);
        Await.until(Broker.publishingUntil("pos/screens", "first", () -> !closed.isEmpty()));
        posButton(activity, "pos/screens", open);
        Await.until(Broker.publishingUntil("pos/screens", "second", () -> !open.isEmpty()));

        closing.pause().stop().destroy();
        closed.clear();
        open.clear();

        Await.until(Broker.publishingUntil("pos/screens", "third", () -> !open.isEmpty()));
        assertTrue(closed.isEmpty());
    }

    /** A POS BUTTON on the topic that notes each message reaching it (it shows nothing for one). */
    private static void posButton(HostActivity screen, String topic, List<String> received) throws Exception {
        ElementPosButton till = new ElementPosButton(screen) {
            @Override
            public void onMqttMessage(String topic, MqttMessage message) {
                received.add(topic + " " + new String(message.getPayload()));
            }
        };
        till.setElementProperties(new Element(new JSONArray(Arrays.asList("Till", "POS BUTTON", "", "", "till",
                "products", "", "", topic, false, "", "POS CART"))));
    }
}
