/*
 * Writes a warning under the SoundMixer tag with the track's key and raw id, and does nothing
 * more.
 */
package net.syvovel.relaxsounds.listeners;

import android.util.Log;

/**
 * Logs a stream that could not be played; the other tracks play on.
 */
public class DefaultMixerListener implements MixerListener {
    @Override
    public void onTrackError(String key, int rawId) {
        Log.w("SoundMixer", "Track " + key + " could not play raw resource " + rawId);
    }
}
