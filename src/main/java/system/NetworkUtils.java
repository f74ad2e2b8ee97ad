/*
 * Checks with NotificationManagerCompat whether the app may post notifications now; it keeps no
 * state and cannot be instantiated.
 */
package system;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * False while the user has turned the app's notifications off (or, from Android 13, has not
     * granted the notification permission).
     */
    public static boolean canNotify(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
