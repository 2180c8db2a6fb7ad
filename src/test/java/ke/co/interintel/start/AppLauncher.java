package ke.co.interintel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the app run the way Android runs it, here under Robolectric. This is the host's
 * part only: it creates the manifest's launcher activity, lets the main looper and the network
 * run, starts each activity the app asks for and finishes those the app finishes, and for each
 * screen saves a PNG of what it shows and prints its visible texts (target/screens/). It taps
 * nothing unless the person running it names a text to tap (-Dtaps=Skip,...), as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {
    private final List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screens.mkdirs();
        ActivityController<? extends Activity> screen = launch(intent);
        for (int n = 1; screen != null && n <= 12; n++) {
            Intent next = settle(screen.get());
            show(screen.get(), n);
            if (next == null && tap(screen.get())) {
                next = settle(screen.get());
            }
            if (next == null) {
                break;
            }
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            } else {
                screen.pause().stop();
            }
            screen = launch(next);
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Runs the looper and the network until the screen asks for another (returned) or has been
     * quiet for three seconds; 30 seconds at most.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        long quiet = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < Math.min(end, quiet)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Taps the first named text this screen shows, if any.
     */
    private boolean tap(Activity activity) {
        for (String text : taps) {
            View view = find(activity.getWindow().getDecorView(), text);
            if (!text.isEmpty() && view != null) {
                taps.remove(text);
                System.out.println("  tap: " + text);
                return view.performClick();
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        File png = new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("Screen " + n + ": " + activity.getClass().getName() + " (" + png + ")");
        System.out.println(texts);
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
