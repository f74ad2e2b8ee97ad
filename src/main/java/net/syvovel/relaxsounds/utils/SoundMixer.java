/*
 * Mixes looping sounds outside the service. The constructor creates every player up front and
 * reports any clip that fails to load to the MixerListener. Tracks and volumes share the sound
 * key, and applyVolume multiplies a track's volume by the shared level. play starts everything at
 * level 1. fadeOut and release both step the level down on the main looper, then pause or release
 * the players.
 */
package net.syvovel.relaxsounds.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.syvovel.relaxsounds.data.PlayableSound;
import net.syvovel.relaxsounds.listeners.MixerListener;

/**
 * Plays sounds together: every raw stream of every sound loops in its own MediaPlayer. Tracks are
 * addressed by their sound's key and start at full volume; volumes run from 0 to 100. A fade
 * lowers all tracks together.
 */
public class SoundMixer {
    private static final long FADE_STEP_MS = 50;

    /**
     * Keeps the order of the constructor's list, so play and fades go through the tracks in that
     * order.
     */
    private final Map<String, List<MediaPlayer>> tracks = new LinkedHashMap<>();
    private final Map<String, Integer> volumes = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MixerListener listener;
    private float level = 1f;
    private Runnable fadeStep;

    public SoundMixer(Context context, List<PlayableSound> sounds, MixerListener listener) {
        this.listener = listener;
        for (PlayableSound sound : sounds) {
            List<MediaPlayer> players = new ArrayList<>();
            addPlayers(context, sound.getKey(), sound.getStreamIds(), players);
            addPlayers(context, sound.getKey(), sound.getEffectStreamIds(), players);
            tracks.put(sound.getKey(), players);
            // Every sound starts at full volume until setVolume changes it.
            volumes.put(sound.getKey(), 100);
        }
    }

    private void addPlayers(Context context, String key, int[] rawIds, List<MediaPlayer> players) {
        if (rawIds == null) {
            return;
        }
        for (int rawId : rawIds) {
            // create answers null when the stream can't be prepared; the track plays without it.
            MediaPlayer player = MediaPlayer.create(context, rawId);
            if (player == null) {
                listener.onTrackError(key, rawId);
            } else {
                player.setLooping(true);
                players.add(player);
            }
        }
    }

    /** Starts every track; a faded-out mixer comes back at its volumes. */
    public void play() {
        // Cancels any running fade first, so its atSilence action cannot pause or release players
        // that were just started.
        cancelFade();
        level = 1f;
        for (String key : tracks.keySet()) {
            applyVolume(key);
            for (MediaPlayer player : tracks.get(key)) {
                player.start();
            }
        }
    }

    public void setVolume(String key, int volume) {
        // Unknown keys are ignored. After release the tracks are gone, so every key is unknown.
        if (tracks.containsKey(key)) {
            volumes.put(key, volume);
            applyVolume(key);
        }
    }

    /** Lowers all tracks to silence over the duration, then pauses them; play() resumes. */
    public void fadeOut(long durationMs) {
        fade(durationMs, new Runnable() {
            @Override
            public void run() {
                for (List<MediaPlayer> players : tracks.values()) {
                    for (MediaPlayer player : players) {
                        player.pause();
                    }
                }
            }
        });
    }

    /** Fades out like fadeOut, then frees the players for good. */
    public void release(long durationMs) {
        fade(durationMs, new Runnable() {
            @Override
            public void run() {
                for (List<MediaPlayer> players : tracks.values()) {
                    for (MediaPlayer player : players) {
                        player.release();
                    }
                }
                // With the tracks cleared, later calls to play, setVolume or a fade find nothing
                // to act on.
                tracks.clear();
            }
        });
    }

    private void fade(long durationMs, final Runnable atSilence) {
        cancelFade();
        // Each step removes an equal share of the starting level. Example: level 1 over 1000 ms
        // gives 1 × 50 / 1000 = 0.05 per 50 ms step, about 20 steps. A duration under 50 ms ends
        // in a single step.
        final float step = level * FADE_STEP_MS / Math.max(durationMs, FADE_STEP_MS);
        fadeStep = new Runnable() {
            @Override
            public void run() {
                // Clamped at 0 so that rounding cannot leave a tiny positive level and keep the
                // fade running.
                level = Math.max(0f, level - step);
                for (String key : tracks.keySet()) {
                    applyVolume(key);
                }
                if (level > 0f) {
                    handler.postDelayed(this, FADE_STEP_MS);
                } else {
                    // Cleared before atSilence runs, so a later cancelFade has nothing to remove.
                    fadeStep = null;
                    atSilence.run();
                }
            }
        };
        // With no duration the fade ends at once on the caller's thread, and atSilence runs there
        // too.
        if (durationMs <= 0) {
            level = 0f;
            fadeStep.run();
        } else {
            handler.postDelayed(fadeStep, FADE_STEP_MS);
        }
    }

    private void cancelFade() {
        if (fadeStep != null) {
            handler.removeCallbacks(fadeStep);
            fadeStep = null;
        }
    }

    private void applyVolume(String key) {
        float volume = volumes.get(key) / 100f * level;
        for (MediaPlayer player : tracks.get(key)) {
            player.setVolume(volume, volume);
        }
    }
}
