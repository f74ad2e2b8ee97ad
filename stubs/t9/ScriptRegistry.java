package t9;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the Trumpet promo SDK's debug menu (the SDK can't be had here). The menu is a
 * plain dialog; this stand-in has no promo campaigns to list.
 */
public final class ScriptRegistry {
    private ScriptRegistry() {
    }

    public static DebugMenu debugMenu(Activity activity) {
        return new DebugMenu();
    }

    public static final class DebugMenu {
        public void show(Activity activity) {
            new AlertDialog.Builder(activity)
                .setTitle("Trumpet Debug Menu")
                .setMessage("No promo campaigns are loaded.")
                .setPositiveButton("Close", null)
                .show();
        }
    }
}
