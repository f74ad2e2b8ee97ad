/*
 * Robolectric tests that drive the app through Ivory_Java events and debug presses, then check
 * what reaches the shadow NotificationManager or the newest AlertDialog. Each test starts from
 * setUp, which builds MainActivity, waits on the background executor and drains the main looper,
 * so startup work is done before anything is emitted. receivePush emits a received-message event,
 * drains the looper and returns the newest notification. openedActivity reads which class that
 * notification's content intent would start.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.torverel.ivorysdk.core.Ivory_Java;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import net.syvovel.relaxsounds.HomeActivity;
import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.relaxsounds.v2.MainActivity;
import util.ThreadPools;

@RunWith(RobolectricTestRunner.class)
public class IvoryHelperTest {
    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until an empty task has run on the background executor, so startup work queued
        // there ahead of it has been picked up; the looper idle then runs what that work posted to
        // the main thread.
        ThreadPools.backgroundExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification receivePush(String json) {
        Ivory_Java.Instance.Events.Emit(Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received, json);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The last entry is taken as the notification just posted; if the event produced none, the
        // index is -1 and the test fails with an exception.
        return shown.get(shown.size() - 1);
    }

    private static String openedActivity(Notification notification) {
        // getSavedIntent gives the Intent the PendingIntent was built from, so its component is
        // the activity a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheSelectedUi() {
        Notification notification = receivePush("{\"title\":\"New sounds\",\"body\":\"Rain on a tent\"}");
        assertEquals("New sounds", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), openedActivity(notification));

        // With the legacy UI preference on, the next push is expected to open HomeActivity instead
        // of MainActivity.
        Prefs.put(Prefs.useLegacyUi, true);
        // A link that nothing on the device opens falls back to the app's main screen.
        assertEquals(HomeActivity.class.getName(),
            openedActivity(receivePush("{\"title\":\"Back\",\"deep_link\":\"https://company.example/news\"}")));
    }

    @Test
    public void pushMessageStandsBesideThePlaybackNotification() {
        // Refreshing the playback notification before and after the push checks that neither
        // replaces the other; the manager must end with exactly two entries.
        AppModules.getInstance().getNotificationCallback().refreshNotification();
        receivePush("{\"title\":\"New sounds\"}");
        AppModules.getInstance().getNotificationCallback().refreshNotification();

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void debugMenuButtonsShowTheirMenus() {
        // Debug.Press takes a button label; the looper is idled before reading the latest dialog
        // in case the press posts it.
        Ivory_Java.Instance.Debug.Press("Show Subs Engine product picker");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Subscriptions Engine Debug Menu - Enforce product", shadowOf(picker).getTitle().toString());

        Ivory_Java.Instance.Debug.Press("Show Trumpet Debug Menu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trumpet Debug Menu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
