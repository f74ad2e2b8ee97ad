/*
 * Runs SoundService as a start command would, with MediaPlayers under ShadowMediaPlayer and the
 * real CountDownTimer driven by Robolectric's clock. recordPlayers gives every source a 4000 ms
 * duration and records every player as it is created. player finds a sound's player by its raw
 * resource, and state reads that player's shadow state. idleFor advances the looper clock so timer
 * ticks and fades fire, and stops counts calls to the service's stop callback.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.Prefs;
import net.syvovel.relaxsounds.data.ISoundEffect;
import net.syvovel.relaxsounds.data.SoundData;
import net.syvovel.sleepsounds.R;

/**
 * The old SoundService as a start command runs it: MediaPlayers under ShadowMediaPlayer and the
 * real CountDownTimer on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest {
    /**
     * Players in creation order. The sticky-restart test clears it so lookups see only the second
     * service's players.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Counts calls to the stop callback, which start installs on each service.
     */
    private int stops;

    @BeforeClass
    public static void useRealTimer() {
        // Set once before the class runs so Robolectric uses the real CountDownTimer, and cleared
        // afterwards so other test classes get the default.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
    }

    @AfterClass
    public static void restoreTimer() {
        System.clearProperty("robolectric.useRealCountDownTimer");
    }

    @Before
    public void recordPlayers() {
        // Every source reports a duration of 4000 ms and prepares without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private SoundService start(Intent intent) {
        // The service is created and then given one start command with flags 0 and start id 1. The
        // stop callback is attached only afterwards, so stops during startup are not counted.
        SoundService service = Robolectric.buildService(SoundService.class, intent).create().startCommand(0, 1).get();
        service.setStopCallback(() -> stops++);
        return service;
    }

    private SoundService startRain() {
        return start(new Intent().putExtra("sound_raw_id", R.raw.rain_main));
    }

    /**
     * The last match wins, so a sound whose player was re-created resolves to its newest one; it
     * returns null when no player used that resource.
     */
    private MediaPlayer player(int rawId) {
        MediaPlayer found = null;
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == rawId) {
                found = player;
            }
        }
        return found;
    }

    private State state(int rawId) {
        return shadowOf(player(rawId)).getState();
    }

    private void idleFor(int seconds) {
        // Advances the clock by whole seconds and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsTheSoundWithItsEffectsAndStops() {
        SoundService service = startRain();
        assertEquals(SoundService.PLAYSTATE_PLAYING, service.playState);
        assertEquals(State.STARTED, state(R.raw.rain_main));
        assertEquals(1f, shadowOf(player(R.raw.rain_main)).getLeftVolume(), 0.001f);
        // The rain group's other sounds are its effects, silent until raised.
        assertEquals(8, service.getSoundData().getEffects().size());
        assertEquals(State.STARTED, state(R.raw.thunders));
        assertEquals(0f, shadowOf(player(R.raw.thunders)).getLeftVolume(), 0.001f);
        // Effect volume is a percentage: 60 gives a player volume of 0.6.
        service.setEffectVolume(((ISoundEffect) service.getSoundData().getEffects().get(0)).getKey(), 60);
        assertEquals(0.6f, shadowOf(player(R.raw.thunders)).getLeftVolume(), 0.001f);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Tapping the notification reopens SoundActivity for the same sound.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SoundActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(R.raw.rain_main, open.getIntExtra("sound_raw_id", 0));

        service.stopPlayback();
        // Stopping does not end at once; after one second the player has reached END and the
        // service has stopped itself.
        idleFor(1);
        assertEquals(State.END, state(R.raw.rain_main));
        assertEquals(SoundService.PLAYSTATE_STOPPED, service.playState);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sleepTimerSoundsTheGongBeforeTheEndAndThenStops() {
        // With a 60 s timer and a 30 s gong lead, the gong falls due at 60 - 30 = 30 s: it is
        // absent at 28 s and playing at 31 s. At 61 s the timer has ended; rain is paused, the
        // stop callback has run once and the stored duration is reset to 0.
        Prefs.put(Prefs.gongTimeBeforeTimerElapsed, 30);
        SoundService service = startRain();
        service.startTimerMinutes(1, null);
        idleFor(28);
        assertNull(player(R.raw.gong_bell));
        idleFor(3);
        assertEquals(State.STARTED, state(R.raw.gong_bell));

        idleFor(30);
        assertFalse(service.isTimerRunning());
        assertEquals(State.PAUSED, state(R.raw.rain_main));
        assertEquals(1, stops);
        assertEquals(0L, (long) Prefs.get(Prefs.timerDurationInMillis));
    }

    @Test
    public void unpluggingTheHeadsetStopsPlayback() {
        SoundService service = startRain();
        // State 1 means plugged, and playback continues; state 0 below means unplugged, which
        // starts a fade-out, pauses the sound and stops the service.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SoundService.PLAYSTATE_PLAYING, service.playState);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SoundService.PLAYSTATE_FADEOUT, service.playState);
        assertEquals(State.PAUSED, state(R.raw.rain_main));
        assertEquals(1, stops);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stickyRestartPlaysTheLastSoundWithTheTimeLeft() {
        start(new Intent().putExtra("sound_raw_id", R.raw.train_main)).stopPlayback();
        // A timer started 40 s ago with a 60 s duration has 60 - 40 = 20 s left, so the sound
        // still plays at 18 s and has paused by 21 s.
        Prefs.put(Prefs.timerStartedTime, System.currentTimeMillis() - 40000L);
        Prefs.put(Prefs.timerDurationInMillis, 60000L);
        players.clear();

        // A null intent is what a sticky restart delivers; the service falls back to the sound
        // stored by the first start, here the train.
        SoundService service = start(null);
        assertEquals(State.STARTED, state(R.raw.train_main));
        assertTrue(service.isTimerRunning());
        idleFor(18);
        assertEquals(State.STARTED, state(R.raw.train_main));
        idleFor(3);
        assertFalse(service.isTimerRunning());
        assertEquals(State.PAUSED, state(R.raw.train_main));
    }

    @Test
    public void soundDataCrossesAParcelWithItsEffects() {
        SoundData sound = (SoundData) SoundDataRepository.getInstance(RuntimeEnvironment.getApplication()).getSound(R.raw.rain_main);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sound, 0);
        parcel.setDataPosition(0);
        // The copy is read back from the parcel, and equality, colour and effect keys must survive
        // the trip.
        SoundData copy = parcel.readParcelable(SoundData.class.getClassLoader());
        assertEquals(sound, copy);
        assertEquals(sound.getPrimaryColor(), copy.getPrimaryColor());
        ISoundEffect effect = (ISoundEffect) copy.getEffects().get(0);
        assertNotNull(effect.getKey());
        assertEquals(((ISoundEffect) sound.getEffects().get(0)).getKey(), effect.getKey());
        // A volume set on the copied effect reads back the same.
        effect.setVolume(40);
        assertEquals(40, effect.getVolume());
        // A clip declared with its own duration keeps it.
        assertEquals(1000L, ((SoundData) SoundDataRepository.getInstance(RuntimeEnvironment.getApplication()).getSound(R.raw.ocean_main)).getDuration());
    }
}
