package ke.co.interintel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ke.co.interintel.adaptiveui.Platform;

/**
 * The start: the app run the way Android runs it, here under Robolectric. This is the host's
 * part only: it creates the manifest's launcher activity, lets the main looper and the network
 * run, starts each activity the app asks for and finishes those the app finishes, and for each
 * screen saves a PNG of what it shows and prints its visible texts (target/screens/). It taps
 * nothing unless the person running it names a text to tap (-Dtaps=Skip,...), as a user would.
 * -Dlink=URL opens a link instead, with the screen that the package manager resolves it to.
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
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent = Platform.resolved(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        // The device's part: the media player plays a stream that it knows the length of.
        ShadowMediaPlayer.setMediaInfoProvider(stream -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        screens.mkdirs();
        ActivityController<? extends Activity> screen = launch(intent);
        for (int n = 1; n <= 12; n++) {
            Intent next = settle(screen.get());
            show(screen.get(), n);
            if (next == null && tap(screen.get())) {
                next = settle(screen.get());
                if (next == null) {
                    continue;
                }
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
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, Platform.delivered(intent)).setup();
        Platform.answerPermissions(screen.get());
        return screen;
    }

    /**
     * Runs the looper (its clock keeping pace with real time) and the network until the screen asks for another (returned) or has been
     * quiet for three seconds; 30 seconds at most.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        long quiet = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < Math.min(end, quiet)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
     * Taps the first named text this screen shows, if any: a touch down and up at its centre, as
     * the screen would deliver a finger's tap. While none shows, it scrolls down as a user would.
     */
    private boolean tap(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (int scrolls = 0; scrolls < 20; scrolls++) {
            if (tapNamed(root)) {
                return true;
            }
            if (!scrollDown(root)) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    private static boolean scrollDown(View view) {
        if (view.isShown() && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollDown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean tapNamed(View root) {
        for (String text : taps) {
            View view = find(root, text);
            if (!text.isEmpty() && view != null) {
                taps.remove(text);
                System.out.println("  tap: " + text);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                long time = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        // Only what shows on the screen (not a page that the pager keeps beside it).
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().toString().equals(text)) {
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
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A first frame starts the screen's entry animations; the picture shows them ended.
        root.draw(new Canvas(bitmap));
        endAnimations(root);
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("Screen " + n + ": " + activity.getClass().getName() + " (" + png + ")");
        System.out.println(texts);
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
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
