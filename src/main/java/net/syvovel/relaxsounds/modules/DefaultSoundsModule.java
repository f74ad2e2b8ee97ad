/*
 * Keeps the selected mix of sounds and their volumes and mirrors each change onto a bound
 * SoundService once that service is connected. Calls made before the binding completes only change
 * the local set and flags. onServiceConnected then reconciles the two sides: it starts the service
 * if playback was requested, or takes on the playing state if the service is already playing. The
 * module also listens to the sleep timer. It starts a service fade once the remaining time fits
 * inside the preferred fade length, rings a gong at a configured second, and fades and stops when
 * the timer ends.
 */
package net.syvovel.relaxsounds.modules;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.ads.Analytics;
import app.ads.Prefs;
import app.evvalia.SoundVolume;
import app.sounds.SoundClip;
import net.syvovel.sleepsounds.R;
import screen.ScreenReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultSoundsModule implements MixPlayer, ScreenReceiver.ScreenListener {

    /**
     * Set once in the constructor; isFull compares against it, and replaceSounds drops list items
     * at or past this index.
     */
    private int maxSounds;
    private List<ChangeListener> listeners = new ArrayList<>();
    private SoundService service;
    /**
     * A HashSet, so adding, removing and duplicates follow SoundVolume equals and hashCode;
     * getSounds hands out this same set, so callers see later changes.
     */
    private Set<SoundVolume> sounds;
    /**
     * True only after replaceSounds receives a non-empty list; stopPlayback and fadeOutAndStop
     * clear it.
     */
    private boolean soundsLoaded;
    private boolean bound;
    private Context context;
    private boolean playing;
    private MixPlayerListener playbackListener;
    /**
     * Marks that a timer-driven fade was started, so onTimerTick does not start another one on
     * every following tick.
     */
    private boolean fading = false;
    /**
     * Read only here, so a later change to the preference is not seen by this instance.
     */
    private long fadeMillis;

    DefaultSoundsModule(Context context, SoundsModuleConfig config) {
        initMaxSounds();
        sounds = new HashSet<>();
        sounds.addAll(config.getInitialSounds());
        this.context = context.getApplicationContext();
        fadeMillis = Prefs.get(Prefs.fadeOutTimeInMs);

        context.registerReceiver(new ScreenReceiver(this), ScreenReceiver.createIntentFilter());
        registerTimerListener();
        // Binding is asynchronous: service stays null, and every service call below is skipped,
        // until onServiceConnected runs.
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent(context, SoundService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set right after the request; isServiceReady also needs a non-null service, which only
        // onServiceConnected provides.
        bound = true;
    }

    // one sound less on Android 8.0 and 8.1
    private void initMaxSounds() {
        maxSounds = Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 ? 7 : 8;
    }

    private void notifyListeners() {
        for (ChangeListener l : listeners) {
            l.onSoundsChanged();
        }
    }

    /**
     * Starts the service as a foreground service on API 26 and later and as a plain service before
     * that. On API 31 and later a refused foreground start is logged and returns before playing is
     * set. When the service is not connected yet, playing is still set so onServiceConnected can
     * start it later.
     */
    private void startSoundService() {
        if (isServiceReady()) {
            Intent intent = new Intent(context, SoundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    context.startForegroundService(intent);
                } catch (ForegroundServiceStartNotAllowedException exception) {
                    Analytics.logError(exception);
                    return;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }
        playing = true;
    }

    /**
     * With fade, the 500 ms fadeOutAndStop path also clears playing; without fade, only the set's
     * sounds are stopped and playing keeps its value. The local set is emptied either way, even
     * when no service is connected.
     */
    private void stopPlayback(boolean fade) {
        fading = false;
        soundsLoaded = false;
        if (isServiceReady()) {
            if (fade) {
                fadeOutAndStop(500);
            } else {
                service.stopSounds(sounds);
            }
        }

        // Cleared only after stopSounds, which receives this same set.
        sounds.clear();
    }

    /**
     * The flags are reset whether or not the service is connected.
     */
    private void fadeOutAndStop(long fadeTimeMillis) {
        if (isServiceReady()) {
            service.fadeOutAndStop(fadeTimeMillis);
        }

        playing = false;
        fading = false;
        soundsLoaded = false;
    }

    @Override
    public void pause() {
        Log.d("RELAX_DEBUG", "pauseSounds()");
        if (isServiceReady()) {
            Log.d("RELAX_DEBUG", "service connected");
            service.pause();
        }

        playing = false;
        fading = false;

        if (playbackListener != null) {
            playbackListener.onPlaybackPaused();
        }
    }

    @Override
    public void play() {
        Log.d("RELAX_DEBUG", "playSounds()");
        // With an empty set nothing changes and the playback listener is not told.
        if (!hasSelectedSounds()) {
            return;
        }

        playing = true;
        startSoundService();
        if (playbackListener != null) {
            playbackListener.onPlaybackStarted();
        }
    }

    /**
     * An empty or null list stops everything and loads nothing. Items past the limit are dropped:
     * 10 items with a maximum of 8 keep the first 8. Items equal by SoundVolume.equals collapse in
     * the set.
     */
    @Override
    public void replaceSounds(List<SoundVolume> soundItems) {
        // Stops without a fade so the old sounds are gone before the new ones are added; playing
        // is left unchanged here.
        stopPlayback(false);
        if (soundItems == null || soundItems.isEmpty()) {
            return;
        }

        soundsLoaded = true;
        for (int i = 0, max = getMaxSounds(), size = soundItems.size(); i < size; i++) {
            if (i < max) {
                SoundVolume item = soundItems.get(i);
                sounds.add(item);
                if (isServiceReady()) {
                    service.addSound(item.getSound(), item.getVolume());
                }
            }
        }

        // Only a connected service that is idle is started; if the service is not bound yet, this
        // call does not set playing.
        if (isServiceReady() && !service.isPlaying()) {
            startSoundService();
        }

        notifyListeners();
    }

    @Override
    public void addSound(SoundVolume soundItem) {
        // No limit check happens here; isFull reports whether the set has reached maxSounds.
        sounds.add(soundItem);
        if (isServiceReady()) {
            service.addSound(soundItem.getSound(), soundItem.getVolume());
            if (!service.isPlaying()) {
                startSoundService();
            }
        }

        notifyListeners();
    }

    @Override
    public void setSoundVolume(SoundClip soundId, int volume) {
        if (isServiceReady()) {
            service.setSoundVolume(soundId, volume);
        }

        for (SoundVolume soundItem : sounds) {
            // Clips are compared by identity, and every entry holding that clip gets the new
            // volume.
            if (soundItem.getSound() == soundId) {
                soundItem.setVolume(volume);
            }
        }

        notifyListeners();
    }

    @Override
    public void removeSound(SoundVolume soundItem) {
        sounds.remove(soundItem);
        if (isServiceReady()) {
            service.removeSound(soundItem.getSound());
            // Only when the last sound is removed while the service is connected does playback
            // fade out over 500 ms and the notification go away.
            if (!hasSelectedSounds()) {
                fadeOutAndStop(500);
                AppModules.getInstance().getNotificationCallback().dismiss();
            }
        }

        notifyListeners();
    }

    @Override
    public void stopAll() {
        // Takes the fade path, so playing ends up false, unlike replaceSounds.
        stopPlayback(true);
        notifyListeners();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // Any other binder leaves service null, so the module keeps working on local state
            // only.
            if (!(iBinder instanceof SoundService.LocalBinder)) {
                Log.e("SoundsModule", "service isn't an instance of LocalBinder: " + iBinder);
                return;
            }

            SoundService.LocalBinder binder = (SoundService.LocalBinder) iBinder;
            service = binder.getService();

            // Covers play requested before the binding finished.
            if (playing && !service.isPlaying()) {
                startSoundService();
            }

            // The service is already playing while this module thinks it is not, so the module
            // adopts that state, tells the listener and refreshes the notification.
            if (!playing && service.isPlaying()) {
                playing = true;
                if (playbackListener != null) {
                    playbackListener.onPlaybackStarted();
                }
                AppModules.getInstance().getNotificationCallback().refreshNotification();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // isServiceReady turns false here, although bound stays true.
            service = null;
        }
    };

    private void registerTimerListener() {
        AppModules.getInstance().getSleepTimer().addListener(new SleepTimer.SleepTimerListener() {
            @Override
            public void onTimerChanged() {
                // Clears fading so a new fade can begin on later ticks.
                fading = false;
                if (isServiceReady()) {
                    service.cancelFadeOut();
                }
            }

            @Override
            public void onTimerTick(int remainingSeconds) {
                // The gong rings once, as the timer reaches the chosen seconds before its end.
                if (playing && remainingSeconds == AppModules.getInstance().getGongSettings().getSeconds()) {
                    playGong();
                }
                // The gong check comes first, so the gong can still ring while a fade is running.
                if (!playing || fading) {
                    return;
                }

                // With fadeMillis 30000, the tick at 31 s gives 31000 and no fade; the tick at 30
                // s gives 30000, so a 30000 ms fade starts. With fadeMillis 60000 and a 20 s
                // timer, the first tick fades over min(60000, 20000) = 20000 ms.
                if (fadeMillis >= remainingSeconds * 1000L && isServiceReady()) {
                    service.startFadeOut(Math.min(fadeMillis, remainingSeconds * 1000L));
                    fading = true;
                }
            }

            @Override
            public void onTimerFinished() {
                fadeOutAndStop(500);
                fading = false;
            }
        });
    }

    private void playGong() {
        // create returns null when the player cannot be set up; each gong gets its own player,
        // which is released when it completes.
        MediaPlayer gong = MediaPlayer.create(context, R.raw.gong_bell);
        if (gong != null) {
            gong.setOnCompletionListener(MediaPlayer::release);
            gong.start();
        }
    }

    private boolean isServiceReady() {
        return bound && service != null;
    }

    public boolean hasSelectedSounds() {
        return sounds.size() > 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean hasSoundsLoaded() {
        return soundsLoaded;
    }

    /**
     * Takes the same path as a user pause, including the listener callback.
     */
    @Override
    public void pauseFromService() {
        pause();
    }

    @Override
    public Set<SoundVolume> getSounds() {
        return sounds;
    }

    @Override
    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isFull() {
        return sounds.size() >= maxSounds;
    }

    @Override
    public void addListener(ChangeListener changeListener) {
        listeners.add(changeListener);
    }

    @Override
    public int getMaxSounds() {
        return maxSounds;
    }

    @Override
    public void setPlaybackListener(MixPlayerListener listener) {
        this.playbackListener = listener;
    }
}
