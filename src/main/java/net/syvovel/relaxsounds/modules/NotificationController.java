/*
 * Builds and posts the app's single playback notification, with id 1. Its text, icons and buttons
 * come from the current mix player and sleep timer state, and it handles the notification's button
 * callbacks. Each full build goes through createBuilder and replaces the stored builder. On Nougat
 * and later, a timer tick only patches the subtext of that stored builder once it has a timer
 * section. notificationShown lets ticks be ignored after the notification is dismissed or cleared.
 */
package net.syvovel.relaxsounds.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.ads.Analytics;
import app.ads.FragmentExtensionsKt;
import app.ads.Prefs;
import app.ads.TimeFormat;
import net.syvovel.relaxsounds.HomeActivity;
import net.syvovel.relaxsounds.receivers.NotificationActionsReceiver;
import net.syvovel.relaxsounds.v2.MainActivity;
import notifications.NotificationCallback;
import system.NetworkUtils;
import net.syvovel.sleepsounds.R;

class NotificationController implements NotificationCallback,
        SleepTimer.SleepTimerListener {
    /**
     * Records whether the last populateActions run added the timer section; ticks use it to choose
     * between patching the subtext and rebuilding.
     */
    private boolean timerSet = false;
    private NotificationCompat.Builder notificationBuilder;
    private Context context;
    /**
     * Set by every build and cleared by dismiss and onNotificationCleared, but not by
     * cancelNotification.
     */
    private boolean notificationShown;

    NotificationController(Context context) {
        this.context = context.getApplicationContext();
        getTimer().addListener(this);
    }

    /**
     * Play or pause is added first and stop second, which matches the compact-view indices 0 and 1
     * set in createBuilder.
     */
    private void populateActions(NotificationCompat.Builder builder) {
        if (getSoundsModule().isPlaying()) {
            builder.setContentText(context.getString(R.string.notification_sounds_playing));
            builder.addAction(R.drawable.ic_notification_pause,
                    getString(R.string.notification_pause),
                    NotificationActionsReceiver.createPauseIntent(context));
            builder.setSmallIcon(R.drawable.ic_notification_small_playing);
        } else {
            builder.setContentText(context.getString(R.string.notification_sounds_paused));
            builder.addAction(R.drawable.ic_notification_play,
                    getString(R.string.notification_play),
                    NotificationActionsReceiver.createPlayIntent(context));
            builder.setSmallIcon(R.drawable.ic_notification_small_paused);
        }

        builder.addAction(R.drawable.ic_notification_stop,
                getString(R.string.notification_stop),
                NotificationActionsReceiver.createStopIntent(context));

        // The timer button and subtext appear only when no mix was loaded through replaceSounds;
        // otherwise timerSet keeps its previous value.
        if (!getSoundsModule().hasSoundsLoaded()) {
            if (getTimer().isRunning()) {
                builder.addAction(R.drawable.ic_notification_timer_cancel,
                        getString(R.string.notification_cancel_timer),
                        NotificationActionsReceiver.createCancelTimerIntent(context));
                builder.setSubText(formatTimerText(getTimer().getRemainingSeconds()));
                timerSet = true;
            } else {
                builder.addAction(R.drawable.ic_notification_timer,
                        getString(R.string.notification_set_timer),
                        NotificationActionsReceiver.createSetTimerIntent(context));
                builder.setSubText(getString(R.string.notification_timer_not_set));
                timerSet = false;
            }
        }

        // blank action without an intent
        builder.addAction(R.drawable.ic_notification_blank,
                getString(R.string.notification_stop),
                null);
    }

    private NotificationCompat.Builder createBuilder() {
        // Marked as shown even if postNotification later skips posting because canNotify is false.
        notificationShown = true;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_sounds");

        // show notification on lock screen
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setColor(ContextCompat.getColor(context, R.color.notif_icon_background));
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setWhen(0);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notification_large_colored));

        populateActions(builder);

        Intent contentIntent;
        if (Prefs.get(Prefs.useLegacyUi)) {
            contentIntent = new Intent(context, HomeActivity.class);
        } else {
            contentIntent = new Intent(context, MainActivity.class);
        }

        contentIntent.putExtra("EXTRA_OPENED_FROM_NOTIFICATION", true);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent from this
        // builder, combined with the flags from getPendingIntentFlags.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT | FragmentExtensionsKt.getPendingIntentFlags());
        builder.setContentIntent(pendingIntent);

        builder.setDeleteIntent(NotificationActionsReceiver.createDeleteIntent(context));
        return builder;
    }

    /**
     * Before Nougat a fixed "timer is set" string is used instead of a live countdown.
     */
    private String formatTimerText(int remainingSeconds) {
        if (isAndroidNougatOrLater()) {
            return TimeFormat.formatDuration(remainingSeconds);
        } else {
            return getString(R.string.notification_timer_is_set);
        }
    }

    /**
     * Without a timer section, the notification is fully rebuilt; with one, only the subtext is
     * replaced, e.g. a tick at 125 posts formatDuration(125), then reposted.
     */
    private void updateTimerNotification(int remainingSeconds) {
        if (!timerSet) {
            notificationBuilder = createBuilder();
        } else {
            notificationBuilder.setSubText(formatTimerText(remainingSeconds));
        }

        postNotification(notificationBuilder);
    }

    private void postNotification(NotificationCompat.Builder notificationBuilder) {
        if (NetworkUtils.canNotify(context)) {
            getNotificationManager().notify(getNotificationId(), notificationBuilder.build());
        }
    }

    /**
     * Used before Nougat, where the timer text never changes, so once the timer section exists
     * ticks repost nothing.
     */
    private void showNotification() {
        if (!timerSet) {
            notificationBuilder = createBuilder();
            postNotification(notificationBuilder);
        }
    }

    @Override
    public void onPauseClicked() {
        getSoundsModule().pause();
        refreshNotification();
        Analytics.logEvent("notification_clicked_pause");
    }

    @Override
    public void refreshNotification() {
        notificationBuilder = createBuilder();
        postNotification(notificationBuilder);
    }

    @Override
    public int getNotificationId() {
        return 1;
    }

    @Override
    public void onTimerChanged() {
        notificationBuilder = createBuilder();
        refreshNotification();
    }

    /**
     * The timer is cancelled first, which goes through onTimerChanged and reposts the
     * notification. The notification is cancelled last, so it stays removed; notificationShown
     * stays true.
     */
    @Override
    public void onStopClicked() {
        getTimer().cancel();
        getSoundsModule().pause();
        cancelNotification();
        Analytics.logEvent("notification_clicked_stop");
    }

    @Override
    public void dismiss() {
        notificationShown = false;
        getNotificationManager().cancel(getNotificationId());
    }

    @Override
    public void onCancelTimerClicked() {
        // The notification is refreshed through this object's own onTimerChanged, which cancel
        // triggers.
        getTimer().cancel();
        Analytics.logEvent("notification_clicked_cancel_timer");
    }

    @Override
    public void onNotificationCleared() {
        // Later timer ticks stop reposting until the next build.
        notificationShown = false;
        Analytics.logEvent("notification_cleared");
    }

    @Override
    public Notification buildNotification() {
        notificationBuilder = createBuilder();
        return notificationBuilder.build();
    }

    private void cancelNotification() {
        getNotificationManager().cancel(getNotificationId());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onPlayClicked() {
        getSoundsModule().play();
        Analytics.logEvent("notification_clicked_play");
    }

    @Override
    public void onTimerFinished() {
        cancelNotification();
    }

    @Override
    public void onTimerTick(int remainingTime) {
        if (!notificationShown) {
            return;
        }

        if (isAndroidNougatOrLater()) {
            updateTimerNotification(remainingTime);
        } else {
            showNotification();
        }
    }

    /**
     * Looked up through AppModules on every call rather than stored.
     */
    private MixPlayer getSoundsModule() {
        return AppModules.getInstance().getMixPlayer();
    }

    private String getString(int stringId) {
        return context.getResources().getString(stringId);
    }

    private SleepTimer getTimer() {
        return AppModules.getInstance().getSleepTimer();
    }

    private boolean isAndroidNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
