/*
 * Runs one activity of the app under Robolectric with native graphics, taps views and writes a PNG
 * of whatever screen ends up on top. The activity is chosen by a system property. Each name in a
 * comma-separated list is turned into a view id and clicked. topActivity pops at most one pending
 * start each time it is called, so after each click the run moves to the screen that click opened.
 * runFor must come after every click so that posted work and activity starts exist before the next
 * lookup.
 */
package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start command (see README): launches an activity of the app under Robolectric, lets
 * it run, taps the views named in -Dlaunch.clicks (resource id names, in order) and saves a PNG of
 * the screen. Not a test: surefire runs it only when named with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The name must be a fully qualified class that extends Activity; otherwise Class.forName
        // or asSubclass throws and the run fails before anything is drawn.
        String name = System.getProperty("launch.activity", "net.syvovel.relaxsounds.v2.MainActivity");
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        runFor(2);
        // An unset property gives "", which splits into one empty entry that is skipped, so no
        // clicks happen; "a,,b" likewise skips its empty middle entry.
        for (String click : System.getProperty("launch.clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            Activity top = topActivity(activity);
            // getIdentifier returns 0 for an unknown name, and findViewById(0) finds nothing, so
            // an unknown name is logged as not found instead of failing the run.
            View view = top.getWindow().getDecorView().findViewById(
                top.getResources().getIdentifier(click, "id", top.getPackageName()));
            System.out.println("launch: click " + click + (view == null ? " (not found)" : ""));
            if (view != null) {
                view.performClick();
            }
            runFor(2);
            // Without this, a screen opened by the click would be ignored and later clicks and the
            // screenshot would target the old activity.
            activity = topActivity(activity);
        }
        View root = topActivity(activity).getWindow().getDecorView();
        // The size comes from the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // By default the file is named after the part after the last dot, e.g.
        // "net.syvovel.relaxsounds.v2.MainActivity" gives target/screenshots/MainActivity.png; a
        // name without a dot is used whole, because lastIndexOf returns -1 and -1 + 1 is 0.
        File out = new File(System.getProperty("launch.out", "target/screenshots/" + name.substring(name.lastIndexOf('.') + 1) + ".png"));
        // getAbsoluteFile comes first so that a bare name like "shot.png" still has a parent
        // directory; its relative form would have a null parent.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("launch: screenshot " + out.getAbsolutePath());
    }

    /** An activity started from the given one, if any, else the given one. */
    private static Activity topActivity(Activity activity) {
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            return activity;
        }
    }

    /**
     * Moves the main looper clock forward by the given time, which runs delayed tasks falling due
     * in that span. The plain idle then runs whatever those tasks posted for now.
     */
    private static void runFor(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
