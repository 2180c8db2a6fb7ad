package ke.co.interintel.adaptiveui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

/**
 * The app as tests run it. Robolectric binds no service by itself, so this does the host's part
 * first: it starts paho's MqttService and hands its binder to the app's bindService.
 */
public class HostApplication extends AdaptiveUIApplication {
    @Override
    public void onCreate() {
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MqttService.class),
                service.onBind(new Intent(this, MqttService.class)));
        super.onCreate();
    }
}
