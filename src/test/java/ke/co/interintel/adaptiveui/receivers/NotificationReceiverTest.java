package ke.co.interintel.adaptiveui.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.Await;
import ke.co.interintel.adaptiveui.Broker;
import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.InterfaceCreator;
import ke.co.interintel.adaptiveui.templates.TabButtonTemplate;
import ke.co.interintel.adaptiveui.ui.Feed;

/**
 * A screen with a data list stores its topic and starts the notification services; a message on
 * that topic then posts a notification that opens the home screen. The test does the system's
 * part: Robolectric records service starts and runs none.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void aMessageOnTheDataListsTopicPostsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Await.until(() -> AdaptiveUIApplication.getInstance().getMqttClient().isConnected());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        JSONObject card = new JSONObject()
                .put("input_var", new JSONArray(Arrays.asList("", "FORM", "", "", "", "", "", "", "", false, "", "")))
                .put("1", new JSONArray(Arrays.asList("Orders", "DATALIST ELEMENT", "", "", "orders", "orders",
                        "", "", "", false, "", "DATA SOURCE")));
        InterfaceCreator.parseForm(new Feed(null, new JSONObject().put("Orders", card), 0), activity, null, 0);

        Intent sender = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SenderT.class, sender).create().startCommand(0, 1);
        Intent receiver = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationReceiver.class, receiver).create().startCommand(0, 1);

        // Plain text: the list itself notifies only for a table it could read, so this is the service's.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Await.until(Broker.publishingUntil("orders", "Order 12 paid", () -> shadowOf(manager).size() > 0));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Update orders", shadowOf(posted).getContentTitle().toString());
        assertEquals(TabButtonTemplate.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void laterStartsAndALostConnectionKeepOneClient() {
        Application app = RuntimeEnvironment.getApplication();
        Await.until(() -> AdaptiveUIApplication.getInstance().getMqttClient().isConnected());
        ServiceController<NotificationReceiver> service =
                Robolectric.buildService(NotificationReceiver.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        int bound = shadowOf(app).getBoundServiceConnections().size();

        service.startCommand(0, 2).startCommand(0, 3);
        service.get().connectionLost(new Throwable("lost"));

        // Each client binds paho's service while it lives: the lost one is let go, its new one binds.
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }
}
