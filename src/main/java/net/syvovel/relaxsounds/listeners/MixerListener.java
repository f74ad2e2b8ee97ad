/*
 * Reports a failing track by its key and raw resource id; DefaultMixerListener only logs it.
 */
package net.syvovel.relaxsounds.listeners;

/**
 * Told by the SoundMixer about a stream that could not be played.
 */
public interface MixerListener {
    void onTrackError(String key, int rawId);
}
