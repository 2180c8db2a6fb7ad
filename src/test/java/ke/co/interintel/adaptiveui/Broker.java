package ke.co.interintel.adaptiveui;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.function.BooleanSupplier;

/**
 * Publishes on the backend replacement's broker (plain port, guest), as the server does.
 */
public final class Broker {
    private Broker() {
    }

    public static void publish(String topic, String payload) {
        try {
            MqttClient publisher = new MqttClient("tcp://localhost:1883", "test-" + System.nanoTime(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("guest");
            options.setPassword("guest".toCharArray());
            publisher.connect(options);
            publisher.publish(topic, payload.getBytes(), 0, false);
            publisher.disconnect();
            publisher.close();
        } catch (MqttException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A condition that publishes the message again every half second until done holds: a
     * subscription takes effect a moment after it is asked for, and a message sent before then
     * reaches nobody.
     */
    public static BooleanSupplier publishingUntil(String topic, String payload, BooleanSupplier done) {
        long[] last = {0};
        return () -> {
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() - last[0] > 500) {
                publish(topic, payload);
                last[0] = System.currentTimeMillis();
            }
            return false;
        };
    }
}
