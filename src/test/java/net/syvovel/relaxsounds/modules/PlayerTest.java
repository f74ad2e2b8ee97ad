/*
 * Drives the mix player, the sleep timer and the playback notification through AppModules, and
 * checks the results on the shadowed MediaPlayers and NotificationManager. After each action the
 * test calls idle or idleFor, so queued main-looper work and recorded service starts reach the
 * bound SoundService before the asserts run. The notification helpers read the notification posted
 * with id 1.
 */
package net.syvovel.relaxsounds.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.MaxSoundsToast;
import app.ads.Prefs;
import app.ads.TimeFormat;
import app.evvalia.SoundVolume;
import app.sounds.SoundItem;
import net.syvovel.relaxsounds.HomeActivity;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.sleepsounds.R;

/**
 * The player through the app's own modules (see SoundServiceBase).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends SoundServiceBase {
    @Test
    public void mixPlaysPausesAndChangesVolume() {
        mix().addSound(SoundItem.BIRDS);
        idle();
        assertEquals(State.STARTED, state(SoundItem.BIRDS));
        assertTrue(player(SoundItem.BIRDS).isLooping());
        // A newly added sound is expected at 0.5 on the player, and a volume of 80 at 0.8, so the
        // mix volume reaches the player divided by 100.
        assertEquals(0.5f, volume(SoundItem.BIRDS), 0.001f);

        mix().pause();
        idle();
        assertEquals(State.PAUSED, state(SoundItem.BIRDS));
        assertFalse(mix().isPlaying());

        mix().play();
        idle();
        assertEquals(State.STARTED, state(SoundItem.BIRDS));
        // No idle follows this call, so the volume change must reach the player at once.
        mix().setSoundVolume(SoundItem.BIRDS, 80);
        assertEquals(0.8f, volume(SoundItem.BIRDS), 0.001f);
    }

    @Test
    public void removeAndStopAllReleaseThePlayers() {
        mix().addSound(SoundItem.BIRDS);
        mix().addSound(SoundItem.FIRE);
        idle();
        mix().removeSound(SoundItem.BIRDS);
        assertEquals(State.END, state(SoundItem.BIRDS));
        assertEquals(State.STARTED, state(SoundItem.FIRE));

        mixPlayer().stopAll();
        // stopAll gets one simulated second before the remaining player must be released (END) and
        // the service must have stopped itself.
        idleFor(1);
        assertEquals(State.END, state(SoundItem.FIRE));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, mixPlayer().getSounds().size());
    }

    @Test
    public void aSoundAddedWhileTheMixFadesToStopPlaysOn() {
        mix().addSound(SoundItem.BIRDS);
        idle();
        mix().removeSound(SoundItem.BIRDS);
        // FIRE is added right after the only sound is removed, so the mix is stopping. Two seconds
        // later FIRE must still be started at 0.5, and the mix must still be playing.
        mix().addSound(SoundItem.FIRE);
        idleFor(2);
        assertEquals(State.STARTED, state(SoundItem.FIRE));
        assertEquals(0.5f, volume(SoundItem.FIRE), 0.001f);
        assertTrue(mixPlayer().isPlaying());
    }

    @Test
    public void mixHoldsAtMostEightSounds() {
        // The first ten items are taken: seven added one by one must leave the user unlimited, and
        // the eighth makes the mix full.
        List<SoundItem> sounds = Arrays.asList(SoundItem.values()).subList(0, 10);
        for (SoundItem sound : sounds.subList(0, 7)) {
            mix().addSound(sound);
        }
        assertFalse(AppModules.getInstance().getUserState().isLimited());
        mix().addSound(sounds.get(7));
        assertTrue(AppModules.getInstance().getUserState().isLimited());
        assertTrue(mixPlayer().isFull());
        MaxSoundsToast.showMaxSoundsToast(app);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("You can play up to 8 sounds at once", toast.getText().toString());

        List<SoundVolume> ten = new ArrayList<>();
        for (SoundItem sound : sounds) {
            ten.add(new SoundVolume(sound.getEffect(), 50));
        }
        // Ten sounds go in and only eight are kept, and the entry at index 7 must be among them.
        mixPlayer().replaceSounds(ten);
        assertEquals(8, mixPlayer().getSounds().size());
        assertTrue(mixPlayer().getSounds().contains(ten.get(7)));
    }

    @Test
    public void sleepTimerTicksAndCancels() {
        timer().start(60);
        // One simulated second after start(60) leaves 59 seconds.
        idleFor(1);
        assertTrue(timer().isRunning());
        assertEquals(59, timer().getRemainingSeconds());
        timer().cancel();
        // Two more seconds pass after cancel and the count still reads 59, so cancel stops the
        // countdown without resetting it.
        idleFor(2);
        assertFalse(timer().isRunning());
        assertEquals(59, timer().getRemainingSeconds());
    }

    @Test
    public void sleepTimerEndFadesOutAndStops() {
        mix().addSound(SoundItem.BIRDS);
        idle();
        timer().start(12);
        // After 7 of the 12 seconds the volume must lie strictly between 0 and 0.5, below the
        // level the sound started at but not silent.
        idleFor(7);
        float volume = volume(SoundItem.BIRDS);
        assertTrue("fading: " + volume, volume > 0f && volume < 0.5f);

        // Six more seconds make 13, past the 12-second end, so the timer is idle, the player is
        // released and the notification with id 1 is gone.
        idleFor(6);
        assertFalse(timer().isRunning());
        assertFalse(mixPlayer().isPlaying());
        assertEquals(State.END, state(SoundItem.BIRDS));
        assertNull(notification());
    }

    @Test
    public void notificationShowsPlaybackAndTimer() {
        mix().addSound(SoundItem.BIRDS);
        idle();
        assertEquals("Sounds are playing", text(Notification.EXTRA_TEXT));
        assertEquals("No sleep timer", text(Notification.EXTRA_SUB_TEXT));

        timer().start(600);
        idleFor(1);
        // 600 seconds minus the one idled second gives 599 in the sub text.
        assertEquals(TimeFormat.formatDuration(599), text(Notification.EXTRA_SUB_TEXT));

        mix().pause();
        idle();
        assertEquals("Sounds are paused", text(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationActionsDriveThePlayer() throws Exception {
        mix().addSound(SoundItem.BIRDS);
        idle();
        tap("Pause");
        assertFalse(mixPlayer().isPlaying());
        assertEquals(State.PAUSED, state(SoundItem.BIRDS));
        tap("Play");
        assertTrue(mixPlayer().isPlaying());
        assertEquals(State.STARTED, state(SoundItem.BIRDS));

        tap("Set timer");
        // The Set timer action is expected to start a 90-minute timer, 5400 seconds.
        assertEquals(90 * 60, timer().getRemainingSeconds());
        tap("Cancel timer");
        assertFalse(timer().isRunning());

        tap("Stop");
        assertFalse(mixPlayer().isPlaying());
        assertNull(notification());
    }

    @Test
    public void notificationOpensMainOrLegacyHome() {
        mix().addSound(SoundItem.BIRDS);
        idle();
        assertEquals(MainActivity.class.getName(), contentTarget());
        // The notification is refreshed directly, so the posted content intent is rebuilt after
        // the legacy-UI flag is set.
        Prefs.put(Prefs.useLegacyUi, true);
        AppModules.getInstance().getNotificationCallback().refreshNotification();
        assertEquals(HomeActivity.class.getName(), contentTarget());
    }

    @Test
    public void savedMixAndRunningTimerComeBackWithTheModules() {
        mix().addSound(SoundItem.OWLS);
        mix().setSoundVolume(SoundItem.OWLS, 70);
        mix().saveMix();
        // The timer started 240.5 seconds ago and runs for 600 seconds, so 359.5 seconds are left,
        // which is read as 359.
        Prefs.put(Prefs.timerStartedTime, System.currentTimeMillis() - 240500);
        Prefs.put(Prefs.timerDurationInMillis, 600000L);

        // A fresh init must restore the saved mix and the running timer from the prefs written
        // above, with no idling.
        AppModules.init(app);
        assertTrue(mix().getPlayingSounds().get(SoundItem.OWLS).isPlaying());
        assertEquals(70, mix().getPlayingSounds().get(SoundItem.OWLS).getVolume());
        assertTrue(mixPlayer().getSounds().contains(new SoundVolume(SoundItem.OWLS.getEffect())));
        assertTrue(timer().isRunning());
        assertEquals(359, timer().getRemainingSeconds());
    }

    @Test
    public void android8HoldsSevenSounds() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered to O_MR1 only around init and restored in finally, so later tests see
        // the real level. The limit of 7 sounds is the one that init computed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            AppModules.init(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(7, AppModules.getInstance().getSoundsConfig().getMaxSoundsCount());
    }

    @Test
    public void resumeAfterPausePlaysOnlyWhatWasPlaying() {
        // Pausing and resuming an empty mix must not start playback.
        mix().pause();
        mix().resume();
        assertFalse(mixPlayer().isPlaying());

        mix().addSound(SoundItem.BIRDS);
        idle();
        mix().pause();
        mix().resume();
        idle();
        assertTrue(mixPlayer().isPlaying());
        assertEquals(State.STARTED, state(SoundItem.BIRDS));
    }

    private Notification notification() {
        // Returns null when no notification with id 1 is posted.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String text(String key) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(notification().extras.getCharSequence(key));
    }

    private String contentTarget() {
        // Reads the class of the activity that the notification's content PendingIntent was saved
        // with.
        return shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private void tap(String action) throws Exception {
        // Matches the action by its title and fires its PendingIntent, then idles so that the
        // start it records reaches the service; an unknown title fails the test.
        for (Notification.Action a : notification().actions) {
            if (action.contentEquals(a.title)) {
                a.actionIntent.send();
                idle();
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }
}
