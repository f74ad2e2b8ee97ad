/*
 * Implemented by whatever needs to hear that SoundService ended playback without a user action.
 */
package net.syvovel.relaxsounds;

/**
 * Told when the SoundService stops playing on its own (sleep timer end, headset unplugged).
 */
public interface StopCallback {
    void onPlaybackStopped();
}
