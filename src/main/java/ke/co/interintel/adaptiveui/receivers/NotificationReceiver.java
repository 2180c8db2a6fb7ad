/*
 * Keeps a background MQTT connection to the gateway's WebSocket broker and turns messages on a
 * stored topic into a system notification. Connecting starts in onCreate or onStartCommand, and
 * the connect listener's success sets the offline buffer and calls mqttInit. mqttInit reads the
 * topic from PrefNotiManager and subscribes the service itself. Incoming messages pass through
 * messageArrived to each subscriber recorded for that topic in the shared subscriptions map, and
 * the service's own onMqttMessage posts the notification. A lost connection is answered by
 * building a fresh client.
 */
package ke.co.interintel.adaptiveui.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.interfaces.MqttPubSub;
import ke.co.interintel.adaptiveui.templates.TabButtonTemplate;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class NotificationReceiver extends Service implements MqttPubSub, MqttCallbackExtended {
    int mStartMode;
    IBinder mBinder;
    boolean mAllowRebind;

    private MqttAndroidClient mqttClient;
    /**
     * Maps each topic to the subscribers that messageArrived calls. A subscriber joins only after
     * the broker confirms, and the set keeps one entry per subscriber when the same topic is
     * subscribed again.
     */
    private HashMap<String, HashSet<MqttPubSub>> subscriptions = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        connectToBroker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request. The client that onCreate built connects and subscribes by
        // itself; a later start subscribes to the topic stored since, or connects again when the
        // last connect failed.
        if (mqttClient == null) {
            connectToBroker();
        } else if (mqttClient.isConnected()) {
            mqttInit();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and so connects again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means callers can only start this service, not bind to it.
        return null;
    }





    private void connectToBroker() {

        // The broker is reached over secure WebSocket on port 443, path /ws, at the gateway host.
        String broker = "wss://"+ Constants.GATEWAY_HOST+":443/ws";
        // A random int suffix gives each new client, including one built after a lost connection,
        // a fresh ID in most cases.
        String clientId = "myclientid_"+String.valueOf( new Random().nextInt());
        MemoryPersistence persistence = new MemoryPersistence();

        Log.d("NOTI MQTT", "NOTI MQtt Broker "+ broker);

        try {
            mqttClient = new MqttAndroidClient(getApplicationContext(), broker, clientId, persistence);
            MqttConnectOptions connOpts = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connections, so each
            // successful connect must subscribe again through mqttInit.
            connOpts.setCleanSession(true);


            connOpts.setUserName("guest");
            connOpts.setPassword("guest".toCharArray());

            Log.i("NOTI MQTT","Connecting to "+ broker);
            // connect returns at once and reports its result later in this listener, so no code
            // after this call may assume the client is connected.
            mqttClient.connect(connOpts, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i("NOTI MQTT","Connect success");
                    // While disconnected, up to 100 outgoing messages are held in memory only.
                    // With oldest-deletion off, a full buffer refuses further messages rather than
                    // dropping old ones.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttClient.setBufferOpts(disconnectedBufferOptions);

                    mqttInit();
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i("MQTT","Failed to connect, broker : "+broker);
                    exception.printStackTrace();
                    // Let the failed client go, so that the next start connects again.
                    mqttClient.unregisterResources();
                    mqttClient.close();
                    mqttClient = null;
                }

            });
            // The service itself receives the message, delivery, connect-complete and
            // connection-lost callbacks from this client.
            mqttClient.setCallback(this);
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void connectionLost(Throwable cause) {
        // Recovery builds a new client and a new session rather than reusing the lost one, which
        // is let go first.
        mqttClient.unregisterResources();
        mqttClient.close();
        connectToBroker();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.i("NOTI MQTT", "Incoming message: " + new String(message.getPayload()));
        // Dispatches to every subscriber the broker has confirmed for this exact topic string; the
        // lookup is a plain map match with no wildcard handling.
        for (MqttPubSub subscriber : subscriptions.get(topic)) {
            subscriber.onMqttMessage(topic, message);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // On a reconnect the clean session has dropped the subscription, so the stored topic is
        // subscribed again. On a first connect, the connect listener's onSuccess already calls
        // mqttInit.
        if (reconnect) {
            Log.i("MQTT", "Reconnected to : " + serverURI);
            mqttInit();
        } else {
            Log.i("MQTT", "Connected to: " + serverURI);

        }
    }


    @Override
    public void onMqttMessage(String topic, MqttMessage message) {
        // mqttInit subscribes the service itself, so each message on the stored topic ends here.
        // The payload is not used; only the topic name appears in the title.
        addNotification(topic);
    }

    /**
     * Builds and posts a notification naming the topic, which opens TabButtonTemplate when tapped.
     */
    private void addNotification(String topic) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), Constants.NOTI_CHANNEL_ID)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle("Update " + topic)
                        .setContentText("You have a pending update")
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        Intent targetIntent = new Intent(getApplicationContext(), TabButtonTemplate.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
        // updating its extras instead of making another.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification shows only on a registered channel. Creating it on each
        // call makes no duplicate, because registering an existing channel ID does not add a new
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel
            String name = "NOTIFICATION_CHANNEL_NAME";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(Constants.NOTI_CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setChannelId(Constants.NOTI_CHANNEL_ID);

            // Register the channel with the system.
            nManager.createNotificationChannel(mChannel);
        }

        // Every notification uses the same NOTI_ID, so a new message replaces the one already
        // shown instead of stacking.
        nManager.notify(Constants.NOTI_ID, builder.build());
    }

    /**
     * Subscribes to the stored notification topic, if any.
     * Called after a successful connection or reconnection to the MQTT broker.
     */
    public void mqttInit(){
        PrefNotiManager prefManager = new PrefNotiManager(getApplicationContext());
        String refreshTopic = prefManager.getNotificationUrl();
        // The preference defaults to an empty string when no topic has been stored, and in that
        // case nothing is subscribed.
        if (!refreshTopic.isEmpty()) {
            subscribeToTopic(refreshTopic, this);
        }
    }

    /**
     * Subscribes to the topic and registers the subscriber for it
     * once the broker confirms the subscription.
     */
    public void subscribeToTopic(final String topic, final MqttPubSub subscriber) {

        //Check if topic is a key, if not then add a new one.
        if(!subscriptions.containsKey(topic)){
            // The key is made before the asynchronous subscribe so that onSuccess finds a set to
            // add to.
            subscriptions.put(topic, new HashSet<MqttPubSub>());
        }

        try {
            // QoS 0 delivers each message at most once, with no acknowledgement or redelivery.
            mqttClient.subscribe(topic, 0, null, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d("NOTI MQTT", "Subscribed to " + topic);
                    // Adding to a HashSet ignores a subscriber already present, so subscribing
                    // again after a reconnect does not double the notifications.
                    subscriptions.get(topic).add(subscriber);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.d("NOTI MQTT", "failed " + topic);
                }
            });
        } catch (MqttException e) {
            System.err.println("Exception whilst subscribing");
            e.printStackTrace();
        }
    }
}
