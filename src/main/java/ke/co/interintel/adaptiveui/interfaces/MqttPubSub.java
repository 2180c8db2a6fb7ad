package ke.co.interintel.adaptiveui.interfaces;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttPubSub {
    void onMqttMessage(String topic, MqttMessage message);
}
