/*
 * Gives each test the real bound SoundService, a record of every MediaPlayer created, and idle
 * helpers that run the main looper and pass recorded service starts to the service. The system
 * properties are set before the subclass's tests and cleared after them, so other test classes
 * keep Robolectric's defaults. Setup installs the media info provider and the create listener
 * before binding, so every player the service creates is recorded.
 */
package net.syvovel.relaxsounds.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sounds.SoundClip;
import app.sounds.SoundItem;

/**
 * Tests that hear the app's own player: AppModules as the Application made it, the real
 * SoundService that DefaultSoundsModule binds (robolectric.bindRealServices; service starts are
 * only recorded, so idle() hands them to it), MediaPlayers under ShadowMediaPlayer, and the real
 * CountDownTimer on Robolectric's clock.
 */
public abstract class SoundServiceBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Players in creation order; lookups scan the whole list, so a later player for the same clip
     * wins.
     */
    protected final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Set by the connection callback when the setup's idle runs the bind; no test runs while it is
     * null.
     */
    protected SoundService service;

    @BeforeClass
    public static void useRealTimerAndServices() {
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restoreTimerAndServices() {
        System.clearProperty("robolectric.useRealCountDownTimer");
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void reachTheBoundService() {
        // Every data source reports 4000 ms of duration and no preparation delay, so players
        // prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app.bindService(new Intent(app, SoundService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((SoundService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Binding is recorded as a start too; only the module's starts are handed on.
        shadowOf(app).clearStartedServices();
        idle();
    }

    protected CustomMixManager mix() {
        return AppModules.getInstance().getCustomMixManager();
    }

    protected MixPlayer mixPlayer() {
        return AppModules.getInstance().getMixPlayer();
    }

    protected SleepTimer timer() {
        return AppModules.getInstance().getSleepTimer();
    }

    protected MediaPlayer player(SoundItem sound) {
        return player(sound.getEffect());
    }

    /** The newest player of the clip. */
    protected MediaPlayer player(SoundClip clip) {
        MediaPlayer found = null;
        for (MediaPlayer player : players) {
            // Only the clip's first raw resource id is compared; when nothing matches, the result
            // is null.
            if (shadowOf(player).getSourceResId() == clip.getRawResIds()[0]) {
                found = player;
            }
        }
        return found;
    }

    protected State state(SoundItem sound) {
        return state(sound.getEffect());
    }

    protected State state(SoundClip clip) {
        return shadowOf(player(clip)).getState();
    }

    protected float volume(SoundItem sound) {
        return volume(sound.getEffect());
    }

    protected float volume(SoundClip clip) {
        // Only the left channel is read, and tests treat it as the player's volume.
        return shadowOf(player(clip)).getLeftVolume();
    }

    protected void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Idling again after the clock advance delivers starts recorded near the end of the
        // window.
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Loops because handling one start can record another once the looper runs. Every start is
        // passed with flags 0 and startId 1.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(start, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
