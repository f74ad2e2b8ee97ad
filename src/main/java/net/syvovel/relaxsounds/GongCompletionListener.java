/*
 * Hands the end of the gong's playback back to the SoundService, which releases the gong's player;
 * the listener keeps no state of its own.
 */
package net.syvovel.relaxsounds;

import android.media.MediaPlayer;

/**
 * Frees the gong's player once the gong has sounded.
 */
class GongCompletionListener implements MediaPlayer.OnCompletionListener {
    private final SoundService service;

    GongCompletionListener(SoundService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        service.releaseGong();
    }
}
