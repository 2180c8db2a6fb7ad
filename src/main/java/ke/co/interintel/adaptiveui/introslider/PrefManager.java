package ke.co.interintel.adaptiveui.introslider;

import android.content.Context;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

/**
 * The preferences the intro keeps (the default shared preferences, where it marks itself seen).
 */
public class PrefManager {
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
