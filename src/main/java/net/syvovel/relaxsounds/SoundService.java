/*
 * Plays a chosen main sound together with its effect tracks through a SoundMixer, as a foreground
 * service that can also be bound, and runs an optional sleep timer saved in Prefs. A start request
 * resolves the sound id from the intent or from the last saved id, loads the sound from
 * SoundDataRepository, shows the notification, restores any unfinished timer and starts the mixer.
 * playState moves between stopped, playing and fade-out. Fading out keeps the mixer reference,
 * while stopPlayback releases it. The timer, its listener and its duration are static, so they are
 * shared by every instance in the process, while the gong state is kept per instance.
 */
package net.syvovel.relaxsounds;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import app.ads.FragmentExtensionsKt;
import app.ads.Prefs;

import net.syvovel.relaxsounds.listeners.DefaultMixerListener;
import net.syvovel.relaxsounds.listeners.MixerListener;
import net.syvovel.relaxsounds.data.ISoundData;
import net.syvovel.relaxsounds.data.ISoundEffect;
import net.syvovel.relaxsounds.data.PlayableSound;
import net.syvovel.relaxsounds.utils.SoundMixer;
import net.syvovel.sleepsounds.R;

/*
 * Plays the selected sound mixed with its effects, with an optional sleep timer.
 */
public class SoundService extends Service {

    /**
     * Three play states: in STOPPED the mixer has been released, while in FADEOUT a stop is under
     * way and the mixer reference is still held, so a new start can resume it instead of
     * rebuilding it.
     */
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_STOPPED = 0;
    public static final int PLAYSTATE_FADEOUT = 2;

    /**
     * onStartCommand reads this value to ignore repeated start requests while a sound is already
     * PLAYING.
     */
    public int playState = PLAYSTATE_STOPPED;
    private StopCallback stopCallback;

    public void setStopCallback(StopCallback callback) {
        stopCallback = callback;
    }

    /**
     * Acts only while PLAYING. Because stopWithFade switches the state to FADEOUT, a second call
     * does nothing, and the callback is not fired twice for the same playback. The fade duration
     * of 0 stops the sound at once.
     */
    final void stopAndNotify() {
        if (playState == PLAYSTATE_PLAYING) {
            stopWithFade(0);
            if (stopCallback != null) stopCallback.onPlaybackStopped();
        }
    }

    public SoundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is created only once per instance, and onDestroy unregisters it.
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver(this);
        }
        registerReceiver(headsetReceiver, headsetFilter);
    }

    private HeadsetPlugReceiver headsetReceiver;
    private static final int NOTIFICATION_ID = 8643548;

    private ISoundData soundData;
    private SoundMixer mixer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request that arrives while the sound is playing only returns START_STICKY. It
        // does not reload the sound or restart the mixer.
        boolean playing = playState == PLAYSTATE_PLAYING;
        if (!playing) {
            int soundRawId = getRawIdFromIntent(intent);
            soundData = SoundDataRepository.getInstance(this)
                    .getSound(soundRawId);
            // This must come after soundData is loaded, because buildNotification reads its raw id
            // for the tap intent.
            startForeground(NOTIFICATION_ID, buildNotification());
            restoreTimer();
            // After a fade-out the old mixer is resumed if it still exists. In every other case a
            // fresh mixer is built from the loaded sound.
            if (playState == PLAYSTATE_FADEOUT) {
                // The mixer is kept after fading out, so it can be resumed
                if (mixer != null) {
                    mixer.play();
                } else {
                    initMixer(soundData);
                    mixer.play();
                }
            } else {
                initMixer(soundData);
                mixer.play();
            }
            playState = PLAYSTATE_PLAYING;
        }
        // With START_STICKY the system may restart the service with a null intent, and
        // getRawIdFromIntent covers that case by falling back to the saved id.
        return START_STICKY;
    }

    private int getRawIdFromIntent(Intent intent) {
        int soundRawId;
        // An explicit id is saved, so a later restart with no extras plays the same sound. If the
        // extras lack the key, getInt returns 0, and 0 is saved.
        if (intent != null && intent.getExtras() != null) {
            soundRawId = intent.getExtras().getInt("sound_raw_id");
            Prefs.put(Prefs.lastPlayedSongId, soundRawId);
        } else {
            soundRawId = Prefs.get(Prefs.lastPlayedSongId);
        }
        return soundRawId;
    }

    /**
     * Restores the sleep timer from saved preferences if it has not ended yet.
     */
    private void restoreTimer() {
        if (!isTimerRunning()) {
            // Restore timer
            long timerStartTime = Prefs.get(Prefs.timerStartedTime);
            long timerDurationMs = Prefs.get(Prefs.timerDurationInMillis);
            // For example, a start time of 1,000,000 ms, a duration of 600,000 and a current time
            // of 1,300,000 give an end of 1,600,000, so a timer of 300,000 ms is started. When
            // both prefs have been reset to 0, the end time is 0 and nothing is restored.
            long endTime = timerStartTime + timerDurationMs;
            long timeLeftMs = endTime - System.currentTimeMillis();
            if (endTime > System.currentTimeMillis()) {
                // The restored timer has no listener until setTimerListener is called again.
                startTimer(timeLeftMs, null);
            }
        }
    }

    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_sounds")
                .setColor(getResources().getColor(R.color.notif_icon_background))
                .setSmallIcon(R.drawable.ic_notif_playing)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_playing));
        // SoundActivity intent
        Intent intent = new Intent(this, SoundActivity.class);
        intent.putExtra(SoundActivity.EXTRA_SOUND_RAW_ID, soundData.getRawId());
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent, so tapping the notification
        // opens SoundActivity with the current sound id and not a stale one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | FragmentExtensionsKt.getPendingIntentFlags());
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    public ISoundData getSoundData() {
        return soundData;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IBinder binder = new SoundBinder(this);

    private void initMixer(ISoundData mainSound) {
        // Any previous mixer is released with a 500 ms fade before it is replaced.
        if (mixer != null) releaseMixerQuick();
        mixer = new SoundMixer(this, buildMixerTracks(mainSound), createMixerListener());

        // Each effect's stored volume is applied to the new mixer, using the effect key as the
        // track id. The main track's volume is not set here.
        for (Object element : mainSound.getEffects()) {
            ISoundEffect effect = (ISoundEffect) element;
            mixer.setVolume(effect.getKey(), effect.getVolume());
        }
    }

    /**
     * The track list holds the main sound first and then its effects in order. The main sound and
     * every effect must implement PlayableSound, or the cast throws ClassCastException.
     */
    private List buildMixerTracks(ISoundData mainSound) {
        List streams = new ArrayList();
        streams.add((PlayableSound) mainSound);
        for (Object effect : mainSound.getEffects()) {
            streams.add((PlayableSound) effect);
        }
        return streams;
    }

    private MixerListener createMixerListener() {
        return new DefaultMixerListener();
    }

    /**
     * Sets playing effect volume.
     *
     * @param effectKey effect key
     * @param volume    effect volume
     */
    public void setEffectVolume(String effectKey, int volume) {
        // Does nothing when no mixer exists, for example after stopPlayback.
        if (mixer != null) {
            mixer.setVolume(effectKey, volume);
        }
    }

    private void releaseMixerQuick() {
        releaseMixer(500L);
    }

    /**
     * Stops playing sound with fade.
     */
    public void fadeOutPlayback() {
        // Unlike stopPlayback, this leaves the state as FADEOUT and does not clear the mixer
        // field.
        stopWithFade(500L);
    }

    private void releaseMixer(long fadeDuration) {
        // The null check and the null assignment make repeated calls harmless.
        if (mixer != null) {
            mixer.release(fadeDuration);
            mixer = null;
        }
    }

    private void stopWithFade(long fadeDuration) {
        // The state is set before the service stops itself, so stopAndNotify and maybePlayGong see
        // it as not playing from here on.
        playState = PLAYSTATE_FADEOUT;
        if (mixer != null) mixer.fadeOut(fadeDuration);
        // Passing true also removes the playback notification.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Stops sound and releases the mixer (unlike {@link #fadeOutPlayback()}).
     */
    public void stopPlayback() {
        stopPlaybackWithFade(500L);
    }

    final void stopPlaybackWithFade(long fadeDuration) {
        releaseMixer(fadeDuration);
        playState = PLAYSTATE_STOPPED;
        stopForeground(true);
        stopSelf();
    }

    /**
     * Clearing both prefs as well keeps restoreTimer from bringing the cancelled timer back on the
     * next start.
     */
    public void cancelTimer() {
        if (sleepTimer != null) sleepTimer.cancel();
        resetTimerPrefs();
        sleepTimer = null;
    }

    private void resetTimerPrefs() {
        // Reset timer start time
        Prefs.put(Prefs.timerStartedTime, 0L);
        // Reset timer duration
        Prefs.put(Prefs.timerDurationInMillis, 0L);
    }

    public void setTimerListener(TimerListener timerListener) {
        // Stored in a static field, so the listener is shared by all service instances.
        SoundService.timerListener = timerListener;
    }

    /* SLEEP TIMER */
    static CountDownTimer sleepTimer;
    /**
     * These static fields outlive a single service instance within the process. isTimerRunning and
     * getTimerDuration read them.
     */
    static TimerListener timerListener;
    static long timerDurationMs;
    /**
     * Seconds before the timer ends at which the gong sounds. A value of -1 in Prefs disables the
     * gong.
     */
    private int gongSeconds;
    private boolean gongPlayed = false;
    private boolean gongEnabled = false;

    public boolean isTimerRunning() {
        return sleepTimer != null;
    }

    public long getTimerDuration() {
        return timerDurationMs;
    }

    public void startTimerMinutes(int minutes, TimerListener listener) {
        // The multiplication is done in long, so large minute counts do not overflow int. For
        // example, 30 minutes gives 1,800,000 ms.
        long durationMs = minutes * 60000L;
        startTimer(durationMs, listener);
    }

    /**
     * @param listener Timer events listener, optional
     */
    private void startTimer(long duration, TimerListener listener) {
        // Any running timer is cancelled first, so only one timer exists and the prefs are
        // rewritten for the new one.
        cancelTimer();
        // Save timer start time
        Prefs.put(Prefs.timerStartedTime, System.currentTimeMillis());
        // Save timer duration
        Prefs.put(Prefs.timerDurationInMillis, duration);
        // Gong settings
        loadGongSettings();
        timerListener = listener;
        timerDurationMs = duration;
        // Create and start new timer
        sleepTimer = new SleepTimer(this, timerDurationMs, 1000);
        sleepTimer.start();
    }

    final void maybePlayGong(long remainingMs) {
        if (gongEnabled && !gongPlayed) {
            long remainingSeconds = remainingMs / 1000;
            // For example, with gongSeconds 60, a remainingMs of 59,500 becomes 59 seconds, and 60
            // >= 59 triggers the gong. The gong is marked as played even when nothing is playing,
            // so it fires at most once per timer.
            if (gongSeconds >= remainingSeconds) {
                gongPlayed = true;
                if (playState == PLAYSTATE_PLAYING) playGong();
            }
        }
    }

    public void loadGongSettings() {
        gongSeconds = Prefs.get(Prefs.gongTimeBeforeTimerElapsed);
        // Loading the settings re-arms the gong for each new timer by clearing gongPlayed.
        if (gongSeconds != -1) {
            gongEnabled = true;
            gongPlayed = false;
        } else {
            gongEnabled = false;
        }
    }

    private MediaPlayer mediaPlayer;

    private void playGong() {
        // Releases any earlier gong player before a new one is created, so only one gong player is
        // held.
        releaseGong();
        mediaPlayer = MediaPlayer.create(this, R.raw.gong_bell);
        mediaPlayer.setOnCompletionListener(new GongCompletionListener(this));
        mediaPlayer.start();
    }

    final void releaseGong() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // The mixer is released with a short fade, and the state is set to STOPPED so that a later
        // start builds a new mixer.
        releaseMixerQuick();
        playState = PLAYSTATE_STOPPED; // Setting a flag on exit
        if (headsetReceiver != null) unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }
}
