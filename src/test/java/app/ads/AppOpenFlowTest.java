/*
 * Robolectric tests of the app-open flow. One test drives MainActivity through launch and three
 * background-and-foreground round trips and records which of them start SubscriptionActivity. The
 * other test drives AppOpenFlow's resume counter directly. ShadowApplication records started
 * activities, and getNextStartedActivity takes them one at a time, returning null once none are
 * left.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torverel.ivorysdk.core.Ivory_Java;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import net.syvovel.relaxsounds.v2.MainActivity;
import subscription.SubscriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class AppOpenFlowTest {
    @Test
    public void appOpenAndResumeShowThePaywallAsTheFlowSchedulesIt() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper runs work posted during setup, so a paywall started from a posted
        // task is counted.
        shadowOf(Looper.getMainLooper()).idle();

        Intent paywall = app.getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), paywall.getComponent().getClassName());
        // Exactly one start at launch: null shows that nothing else was queued.
        assertNull(app.getNextStartedActivity());

        // The default config: the paywall on the first return to the app, then on every second.
        boolean[] shown = new boolean[3];
        for (int i = 0; i < shown.length; i++) {
            // A full round trip through the lifecycle, so each pass counts as one return to the
            // app.
            main.pause().stop().restart().start().resume();
            shown[i] = app.getNextStartedActivity() != null;
        }
        assertArrayEquals(new boolean[] {true, false, true}, shown);
    }

    @Test
    public void resumeInterstitialIsScheduledInResumes() {
        Context context = RuntimeEnvironment.getApplication();
        long launches = Ivory_Java.Instance.Metrics.GetValueLong(Ivory_Java.SystemMetrics.APPLICATION_LaunchCount);
        // More resumes than launches: counted in launches, the next one would be due at once.
        for (long i = 0; i < launches + 3; i++) {
            AppOpenFlow.INSTANCE.recordResume(context);
        }
        // The test expects the next resume interstitial two resumes after scheduling: the first
        // resume is not due, and the second is.
        AppOpenFlow.INSTANCE.scheduleNextResumeInterstitial(context);
        AppOpenFlow.INSTANCE.recordResume(context);
        assertFalse(AppOpenFlow.INSTANCE.shouldShowResumeInterstitial(context));
        AppOpenFlow.INSTANCE.recordResume(context);
        assertTrue(AppOpenFlow.INSTANCE.shouldShowResumeInterstitial(context));
    }
}
