package ke.co.interintel.adaptiveui.receivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SenderT extends Service {

    public SenderT() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        // Each start here also re-runs NotificationReceiver's onStartCommand, which subscribes to
        // the stored topic, or connects again when the last connect failed.
        Intent intent2 = new Intent(this, NotificationReceiver.class);
        getApplicationContext().startService(intent2);

        return START_STICKY;
    }


}
