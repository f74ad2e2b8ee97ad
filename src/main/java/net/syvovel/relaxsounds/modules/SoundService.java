/*
 * Runs a foreground service that plays a mix of looping sounds, with one or more MediaPlayers for
 * each sound. Each player is set to its sound's volume times a shared fade level. The players and
 * volumes maps use the same SoundClip keys and change together in addSound and removeSound, and
 * applyVolume needs both entries to be present. A start command puts the service in the
 * foreground, loads the mix player's sounds and starts every player. Pause detaches the
 * notification, while stopPlayback releases every player, removes the notification and stops the
 * service. All fades run on the main looper through the single fadeStep, which a new fade
 * replaces.
 */
package net.syvovel.relaxsounds.modules;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;

import app.evvalia.SoundVolume;
import app.sounds.SoundClip;
import notifications.NotificationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the mix in the foreground: each sound's raw clips loop in their own MediaPlayer at the
 * sound's volume (0 to 100). DefaultSoundsModule binds it to change the sounds and starts it to
 * play them; a start also takes the module's current sounds. A fade lowers every sound together.
 */
public class SoundService extends Service {
    /**
     * Delay between fade steps. Each step works out the level from the elapsed time, so a late
     * step does not make the fade longer.
     */
    private static final long FADE_STEP_MS = 100;

    private final IBinder binder = new LocalBinder();
    /**
     * A sound whose clips all fail to load keeps an empty player list.
     */
    private final Map<SoundClip, List<MediaPlayer>> players = new HashMap<>();
    private final Map<SoundClip, Integer> volumes = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;
    /**
     * A multiplier from 0 to 1 applied to every sound's volume. It is 1 whenever no fade is
     * running.
     */
    private float fadeLevel = 1f;
    private Runnable fadeStep;
    /** A fade that ends playback runs. */
    private boolean stopping;

    public class LocalBinder extends Binder {
        public SoundService getService() {
            return SoundService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces any running fade and restores full volume before the sounds begin.
        cancelFadeOut();
        NotificationCallback notification = getNotification();
        startForeground(notification.getNotificationId(), notification.buildNotification());
        // Sounds already held only take the module's volume here. New ones are started by the loop
        // below, or at once in addSound if the service is already playing.
        for (SoundVolume sound : AppModules.getInstance().getMixPlayer().getSounds()) {
            addSound(sound.getSound(), sound.getVolume());
        }
        playing = true;
        for (List<MediaPlayer> clipPlayers : players.values()) {
            for (MediaPlayer player : clipPlayers) {
                player.start();
            }
        }
        // The system does not recreate the service after killing it, so playback only comes back
        // through a new start.
        return START_NOT_STICKY;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** A sound already playing only takes the new volume. A fade to stop first ends at once. */
    public void addSound(SoundClip sound, int volume) {
        if (stopping) {
            stopPlayback();
        }
        volumes.put(sound, volume);
        // Players are built only on the first add, so adding the same sound again never stacks
        // extra players.
        if (!players.containsKey(sound)) {
            List<MediaPlayer> clipPlayers = new ArrayList<>();
            // Main clips and extra clips share one list, so volume, start and release treat them
            // the same way.
            addPlayers(clipPlayers, sound.getRawResIds());
            addPlayers(clipPlayers, sound.getRawExtraIds());
            players.put(sound, clipPlayers);
        }
        applyVolume(sound);
        // While paused, a new sound waits for the next start command before it plays.
        if (playing) {
            for (MediaPlayer player : players.get(sound)) {
                player.start();
            }
        }
    }

    private void addPlayers(List<MediaPlayer> clipPlayers, int[] resIds) {
        if (resIds == null) {
            return;
        }
        for (int resId : resIds) {
            // create answers null when the clip can't be prepared; the sound then stays silent.
            MediaPlayer player = MediaPlayer.create(this, resId);
            if (player != null) {
                player.setLooping(true);
                clipPlayers.add(player);
            }
        }
    }

    public void removeSound(SoundClip sound) {
        // Removing a sound that isn't held does nothing. Released players are dropped and never
        // reused.
        volumes.remove(sound);
        List<MediaPlayer> clipPlayers = players.remove(sound);
        if (clipPlayers != null) {
            for (MediaPlayer player : clipPlayers) {
                player.release();
            }
        }
    }

    public void setSoundVolume(SoundClip sound, int volume) {
        // Sounds that aren't in the mix are ignored, so setting a volume never adds a sound.
        if (volumes.containsKey(sound)) {
            volumes.put(sound, volume);
            applyVolume(sound);
        }
    }

    /** Stops the given sounds; with none left, playback ends. */
    public void stopSounds(Set<SoundVolume> sounds) {
        for (SoundVolume sound : sounds) {
            removeSound(sound.getSound());
        }
        // An empty set also ends playback when no sounds are held.
        if (players.isEmpty()) {
            stopPlayback();
        }
    }

    /** Keeps the sounds and the notification; the notification shows the paused state. */
    public void pause() {
        cancelFadeOut();
        if (!playing) {
            return;
        }
        playing = false;
        for (List<MediaPlayer> clipPlayers : players.values()) {
            for (MediaPlayer player : clipPlayers) {
                player.pause();
            }
        }
        // DETACH leaves the notification on screen while the service stops being foreground,
        // unlike the REMOVE in stopPlayback.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
        // Posted, so the notification reads the module's state after its pause has completed. One
        // that the pause's caller removed meanwhile (the Stop action) stays removed.
        handler.post(this::refreshShownNotification);
    }

    private void refreshShownNotification() {
        NotificationCallback notification = getNotification();
        // getActiveNotifications lists what this app is currently showing, and matching on the id
        // finds the playback notification.
        for (StatusBarNotification shown : NotificationManagerCompat.from(this).getActiveNotifications()) {
            if (shown.getId() == notification.getNotificationId()) {
                notification.refreshNotification();
            }
        }
    }

    /** Fades every sound to silence over fadeMillis, then ends playback. */
    public void fadeOutAndStop(long fadeMillis) {
        // stopPlayback clears this flag again.
        stopping = true;
        fade(fadeMillis, this::stopPlayback);
    }

    /** Fades every sound to silence over fadeMillis; the sounds keep running. */
    public void startFadeOut(long fadeMillis) {
        fade(fadeMillis, null);
    }

    /** Stops a fade and brings the sounds back to their volumes; a fade to stop ends at once. */
    public void cancelFadeOut() {
        handler.removeCallbacks(fadeStep);
        if (stopping) {
            stopPlayback();
        }
        fadeLevel = 1f;
        applyVolumes();
    }

    private void fade(final long fadeMillis, final Runnable whenSilent) {
        handler.removeCallbacks(fadeStep);
        // The fade starts from the current level, so a second fade continues down from wherever
        // the first one reached. Example: fading from 1 over 1000 ms, the level at 250 ms is 1 ×
        // 750 / 1000 = 0.75. Starting from 0.5 it would be 0.375.
        final float from = fadeLevel;
        final long start = SystemClock.uptimeMillis();
        fadeStep = new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // A fadeMillis of 0 or less goes straight to 0 without a division.
                fadeLevel = elapsed >= fadeMillis ? 0f : from * (fadeMillis - elapsed) / fadeMillis;
                applyVolumes();
                if (fadeLevel > 0f) {
                    handler.postDelayed(this, FADE_STEP_MS);
                } else if (whenSilent != null) {
                    whenSilent.run();
                }
            }
        };
        // The first step runs at once on the caller's thread, and the later steps run on the main
        // looper.
        fadeStep.run();
    }

    private void stopPlayback() {
        stopping = false;
        // Iterates over a copy because removeSound removes entries from players while the loop
        // runs.
        for (SoundClip sound : new ArrayList<>(players.keySet())) {
            removeSound(sound);
        }
        playing = false;
        // Reset so that the next start plays at full volume.
        fadeLevel = 1f;
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    private void applyVolumes() {
        for (SoundClip sound : players.keySet()) {
            applyVolume(sound);
        }
    }

    private void applyVolume(SoundClip sound) {
        // Example: volume 60 during a fade at level 0.5 gives 60 / 100 × 0.5 = 0.3 on both
        // channels.
        float level = volumes.get(sound) / 100f * fadeLevel;
        for (MediaPlayer player : players.get(sound)) {
            player.setVolume(level, level);
        }
    }

    private NotificationCallback getNotification() {
        return AppModules.getInstance().getNotificationCallback();
    }

    @Override
    public void onDestroy() {
        // Drops pending fade steps and the posted notification refresh, so none of them runs after
        // the players are released.
        handler.removeCallbacksAndMessages(null);
        for (SoundClip sound : new ArrayList<>(players.keySet())) {
            removeSound(sound);
        }
        super.onDestroy();
    }
}
