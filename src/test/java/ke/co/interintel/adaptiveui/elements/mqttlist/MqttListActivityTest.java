package ke.co.interintel.adaptiveui.elements.mqttlist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.Await;

/**
 * MQTT LIST against the backend replacement and its broker (bash stubs/up).
 */
@RunWith(RobolectricTestRunner.class)
public class MqttListActivityTest {

    @Test
    public void showsTheListAndReplacesItFromItsTopic() throws Exception {
        Await.until(() -> AdaptiveUIApplication.getInstance().getMqttClient().isConnected());
        Intent intent = new Intent().putExtra("title", "Live auction").putExtra("element_json",
                "[\"Live auction\",\"MQTT LIST\",\"\",\"\",\"bids\",\"bid_ranking\",\"\",\"\",\"\",false,\"\",\"bid/7\"]");
        MqttListActivity activity = Robolectric.buildActivity(MqttListActivity.class, intent).setup().get();
        Await.until(() -> rows(activity).getCount() == 2);
        assertEquals("7  1  Corner Shop  5200", rows(activity).getItem(0));

        MqttClient publisher = new MqttClient("tcp://localhost:1883", "list-test", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("guest");
        options.setPassword("guest".toCharArray());
        publisher.connect(options);
        publisher.publish("bid_ranking", ("{\"response\":{\"data_source\":{\"cols\":[],"
                + "\"rows\":[[\"7\",\"1\",\"Late Bidder\",6100]]}}}").getBytes(), 0, false);
        publisher.disconnect();

        Await.until(() -> rows(activity).getCount() == 1);
        assertEquals("7  1  Late Bidder  6100", rows(activity).getItem(0));
    }

    private static android.widget.Adapter rows(MqttListActivity activity) {
        return ((ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
    }
}
