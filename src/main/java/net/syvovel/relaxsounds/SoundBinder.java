/*
 * Binder that clients bound to SoundService receive; getService gives them the service object
 * itself within the same process.
 */
package net.syvovel.relaxsounds;

import android.os.Binder;

public class SoundBinder extends Binder {
    private final SoundService service;

    SoundBinder(SoundService service) {
        this.service = service;
    }

    public SoundService getService() {
        return service;
    }
}
