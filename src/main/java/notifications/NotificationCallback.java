/*
 * Splits the playback notification into what its owner asks of it (id, build, refresh, dismiss)
 * and the taps and clearing it reports back as callbacks.
 */
package notifications;

import android.app.Notification;

/**
 * The playback notification: built for the foreground service, refreshed on changes, and told of
 * its actions. NotificationController implements it.
 */
public interface NotificationCallback {
    int getNotificationId();

    Notification buildNotification();

    void refreshNotification();

    void dismiss();

    void onPlayClicked();

    void onPauseClicked();

    void onStopClicked();

    void onCancelTimerClicked();

    void onNotificationCleared();
}
