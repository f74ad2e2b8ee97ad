/*
 * Hears headset plug broadcasts for the SoundService and stops its playback when the headset is
 * unplugged; the service has to register it before any broadcast reaches it.
 */
package net.syvovel.relaxsounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the SoundService's playback when the headset is unplugged.
 */
class HeadsetPlugReceiver extends BroadcastReceiver {
    private final SoundService service;

    HeadsetPlugReceiver(SoundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The plug state is a sticky broadcast: the one delivered on registering is the current
        // state, not a change.
        if (!isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 0) {
            // A state extra of 0, or no state extra at all, counts as unplugged.
            service.stopAndNotify();
        }
    }
}
