package ke.co.interintel.adaptiveui.utils;

import android.content.Context;
import android.view.View;

import java.util.Locale;

/**
 * View helpers shared by the elements.
 */
public class UIUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The drawable for an icon name the server sends ("cart" is R.drawable.ic_cart). With
     * fallback, a name the app has no drawable for gets a generic icon; without, 0 (no icon).
     */
    public static int getIconDrawable(Context context, String icon, boolean fallback) {
        String name = "ic_" + icon.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0 && fallback) {
            id = android.R.drawable.ic_menu_info_details;
        }
        return id;
    }
}
