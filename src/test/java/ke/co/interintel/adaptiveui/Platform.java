package ke.co.interintel.adaptiveui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

/**
 * The system's part, where the start and the tests open screens as Android does.
 */
public final class Platform {

    private Platform() {
    }

    /**
     * The intent with the screen that the package manager resolves it to, as for a tapped link.
     */
    public static Intent resolved(Intent intent) {
        ActivityInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(screen.packageName, screen.name);
    }

    /**
     * The intent as the system hands it to the screen it starts: its extras go through a Parcel
     * (a Hashtable extra arrives as a HashMap, as on a device).
     */
    public static Intent delivered(Intent started) {
        Parcel parcel = Parcel.obtain();
        try {
            started.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Answers the permission request that a screen has just made, as the system does when the
     * user allows them all: they are granted and the result comes back to the screen. The
     * request opens no screen.
     */
    public static void answerPermissions(Activity screen) {
        Intent asked = shadowOf(screen).peekNextStartedActivity();
        if (asked == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
            return;
        }
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).getNextStartedActivityForResult();
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(screen.getApplication()).grantPermissions(names);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
    }
}
