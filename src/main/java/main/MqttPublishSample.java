/*
 * Command-line sample that connects an asynchronous MQTT client over a secure WebSocket,
 * subscribes to every topic and prints each payload as it arrives. The connection is awaited
 * before subscribing. Any MqttException thrown along the way is printed in detail, and then main
 * returns.
 */
package main;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttPublishSample {
	public static void main(String[] args) {

        // In-flight QoS state is kept only in memory, so nothing survives a restart.
        MemoryPersistence persistence = new MemoryPersistence();
		
		try {

		   String brokerURL = "wss://broker.example:443/ws";
			MqttAsyncClient sampleClient = new MqttAsyncClient(brokerURL, "JavaSample", persistence);
			MqttConnectOptions connOpts = new MqttConnectOptions();
			// A clean session makes the broker discard earlier subscriptions and queued messages
			// for this client id.
			connOpts.setCleanSession(true);
			connOpts.setUserName("YOUR_USERNAME");
			connOpts.setPassword("YOUR_PASSWORD".toCharArray());
			System.out.println("Connecting to broker: "+brokerURL);
			// connect is asynchronous; wait until it completes before subscribing
			sampleClient.connect(connOpts).waitForCompletion();
			System.out.println("Connected");
			// '#' is the MQTT multi-level wildcard that matches every topic. QoS 1 means
			// at-least-once delivery, so a payload may be printed twice.
			sampleClient.subscribe("#", 1);
			sampleClient.setCallback(new MqttCallback() {
				 public void messageArrived(String topic, MqttMessage m)
						throws Exception {
					 // Payload bytes are decoded with the platform default charset. The payload is an
					 // argument, not the format: a '%' in it would throw and end the subscription.
					 System.out.printf("%s%n", new String( m.getPayload()));
					 
				}


				 public void connectionLost(Throwable cause) {
					 
					 
				 }

				 public void deliveryComplete(
							IMqttDeliveryToken token) {
					 
					 
				 }
				 });


		} catch(MqttException me) {
			System.out.println("reason "+me.getReasonCode());
			System.out.println("msg "+me.getMessage());
			System.out.println("loc "+me.getLocalizedMessage());
			System.out.println("cause "+me.getCause());
			System.out.println("excep "+me);
	        me.printStackTrace();
		}
	}
}
