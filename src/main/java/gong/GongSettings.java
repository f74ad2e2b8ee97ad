/*
 * Reads and writes the gong lead time in Prefs under a single key. isActive is true for every
 * stored value except -1, so zero seconds still counts as active.
 */
package gong;

import app.ads.Prefs;

/**
 * When the gong rings before the sleep timer ends: seconds before the end, or -1 for no gong.
 */
public class GongSettings {

    /** The gong option is offered on every scene screen. */
    public boolean isEnabled() {
        return true;
    }

    public int getSeconds() {
        return Prefs.get(Prefs.gongTimeBeforeTimerElapsed);
    }

    public void setSeconds(int seconds) {
        Prefs.put(Prefs.gongTimeBeforeTimerElapsed, seconds);
    }

    public boolean isActive() {
        return getSeconds() != -1;
    }
}
