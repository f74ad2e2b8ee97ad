/*
 * Answers two checks, reading them fresh from AppModules and PlaybackController on each call.
 */
package net.syvovel.relaxsounds.modules;

import playback.PlaybackController;

public class UserState {

    /** The custom mix already holds as many sounds as the player plays at once. */
    public boolean isLimited() {
        AppModules modules = AppModules.getInstance();
        // A count at or over the limit both count as limited.
        return modules.getCustomMixManager().getSelectedCount() >= modules.getMixPlayer().getMaxSounds();
    }

    public boolean isPremium() {
        return PlaybackController.isPremium();
    }
}
