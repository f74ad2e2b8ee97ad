/*
 * Sends the playback notification's buttons and its dismissal to this receiver as broadcasts.
 * onReceive routes each one to the notification callback, except Set timer, which starts the sleep
 * timer directly. The create methods build the PendingIntents that the notification holds, and
 * onReceive matches them by their action string.
 */
package net.syvovel.relaxsounds.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.FragmentExtensionsKt;
import app.ads.Prefs;
import net.syvovel.relaxsounds.modules.AppModules;
import notifications.NotificationCallback;

/**
 * Receives the playback notification's actions and its dismissal, and hands them to the
 * notification module. Set timer starts the sleep timer with the duration last picked in the
 * timer dialog.
 */
public class NotificationActionsReceiver extends BroadcastReceiver {
    /**
     * These strings link the PendingIntents to the switch in onReceive. Each must stay distinct,
     * because the intents differ only by action.
     */
    private static final String ACTION_PLAY = "net.syvovel.sleepsounds.notification.PLAY";
    private static final String ACTION_PAUSE = "net.syvovel.sleepsounds.notification.PAUSE";
    private static final String ACTION_STOP = "net.syvovel.sleepsounds.notification.STOP";
    private static final String ACTION_SET_TIMER = "net.syvovel.sleepsounds.notification.SET_TIMER";
    private static final String ACTION_CANCEL_TIMER = "net.syvovel.sleepsounds.notification.CANCEL_TIMER";
    private static final String ACTION_DELETE = "net.syvovel.sleepsounds.notification.DELETE";

    public static PendingIntent createPlayIntent(Context context) {
        return create(context, ACTION_PLAY);
    }

    public static PendingIntent createPauseIntent(Context context) {
        return create(context, ACTION_PAUSE);
    }

    public static PendingIntent createStopIntent(Context context) {
        return create(context, ACTION_STOP);
    }

    public static PendingIntent createSetTimerIntent(Context context) {
        return create(context, ACTION_SET_TIMER);
    }

    public static PendingIntent createCancelTimerIntent(Context context) {
        return create(context, ACTION_CANCEL_TIMER);
    }

    public static PendingIntent createDeleteIntent(Context context) {
        return create(context, ACTION_DELETE);
    }

    private static PendingIntent create(Context context, String action) {
        Intent intent = new Intent(context, NotificationActionsReceiver.class).setAction(action);
        // All the intents share request code 0, and their different actions keep them apart.
        // FLAG_UPDATE_CURRENT reuses an existing intent for the same action.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | FragmentExtensionsKt.getPendingIntentFlags());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCallback notification = AppModules.getInstance().getNotificationCallback();
        // String.valueOf turns a missing action into the string "null". That matches no case, so
        // the broadcast is ignored.
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case ACTION_PLAY:
                notification.onPlayClicked();
                break;
            case ACTION_PAUSE:
                notification.onPauseClicked();
                break;
            case ACTION_STOP:
                notification.onStopClicked();
                break;
            case ACTION_SET_TIMER:
                // Converts the stored minutes into the seconds the timer takes, so 30 minutes
                // starts it at 1800.
                AppModules.getInstance().getSleepTimer().start(Prefs.get(Prefs.customTimerLastSelectedMinutes) * 60);
                break;
            case ACTION_CANCEL_TIMER:
                notification.onCancelTimerClicked();
                break;
            case ACTION_DELETE:
                notification.onNotificationCleared();
                break;
        }
    }
}
