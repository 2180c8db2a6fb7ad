/*
 * Stores and reads the single MQTT topic string that NotificationReceiver subscribes to, in a
 * private shared-preferences file. One editor is created in the constructor and reused for every
 * write.
 */
package ke.co.interintel.adaptiveui.receivers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefNotiManager {
    private static final String PREF_NAME = "pref-notification";
    private static final String NOTIFICATION_URL = "notification";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * Constructor initialise the vars
     * @param context
     */
    public PrefNotiManager(Context context) {
        this._context = context;

        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        editor = pref.edit();
    }

    /**
     * Set notification URL
     * @param url
     */
    public void setNotificationUrl(String url) {
        editor.putString(NOTIFICATION_URL,url);
        // commit writes synchronously before returning, so a read right after sees the new topic.
        editor.commit();
    }

    /**
     * Get notification Url
     * @return String
     */
    public String getNotificationUrl() {
        // Returns an empty string when nothing was stored, which mqttInit treats as no topic.
        return pref.getString(NOTIFICATION_URL,"");
    }


}
