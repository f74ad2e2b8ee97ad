/*
 * Pairs each dialog theme with the style resource that PopupDialog hands to its dialog
 * constructor. Only this package reads that resource.
 */
package dialogs;

import net.syvovel.sleepsounds.R;

/**
 * The look of a PopupDialog: dark text on light, or light text on a dark popup.
 */
public enum DialogTheme {
    LIGHT(R.style.Theme_SleepSounds_PopupDialog_Light),
    DARK(R.style.Theme_SleepSounds_PopupDialog_Dark);

    private final int styleRes;

    DialogTheme(int styleRes) {
        this.styleRes = styleRes;
    }

    int getStyleRes() {
        return styleRes;
    }
}
