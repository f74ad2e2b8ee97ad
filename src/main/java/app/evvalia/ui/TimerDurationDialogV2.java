/*
 * Shows the same timer-duration list as TimerDurationDialog, with the click handling moved into
 * static helper methods. show returns the AlertDialog it creates. The custom entry opens a second
 * AlertDialog in the same theme, holding an inflated picker layout. Index 0 cancels, index 1 goes
 * to the custom picker, and the other indexes send their minutes to the listener, analytics and
 * the subscription engine. The last choice lives in its own static selectedIndex, separate from
 * the other dialog's, and reset sets it back to 0.
 */
package app.evvalia.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import net.syvovel.sleepsounds.R;

import app.ads.Analytics;

import app.subscriptions.Event;

import app.subscriptions.SubscriptionEngine;

import analytics.EventParamsBuilder;

public class TimerDurationDialogV2 {

    public interface TimerDurationV2Listener {
        void onDurationSelected(int minutes);

        void onCancel();
    }

    // Minutes for each list entry; "no timer" and "custom duration" have no fixed value.
    private static final int[] durations = new int[] { -1, -1, 5, 10, 15, 20, 30, 40, 60, 2 * 60, 4 * 60, 8 * 60 };
    private static String[] labels;
    /**
     * Kept apart from TimerDurationDialog's index, so each dialog remembers its own last choice.
     */
    private static int selectedIndex = 0;

    private static String[] loadLabels(final Context context) {
        if (labels == null) {
            labels = new String[] {
                context.getResources().getString(R.string.no_timer),
                context.getResources().getString(R.string.custom_duration),
                context.getResources().getString(R.string.five_minutes),
                context.getResources().getString(R.string.ten_minutes),
                context.getResources().getString(R.string.fifteen_minutes),
                context.getResources().getString(R.string.twenty_minutes),
                context.getResources().getString(R.string.thirty_minutes),
                context.getResources().getString(R.string.forty_minutes),
                context.getResources().getString(R.string.one_hour),
                context.getResources().getString(R.string.two_hours),
                context.getResources().getString(R.string.four_hours),
                context.getResources().getString(R.string.eight_hours),
            };
        }
        return labels;
    }

    /**
     * The theme is passed through so that the custom-duration dialog matches the list dialog.
     */
    private static void onItemSelected(final Context context, final TimerDurationV2Listener listener, final int theme, final DialogInterface dialog, final int which) {
        dialog.dismiss();

        // Returns early so that selectedIndex stays unchanged until a custom value is confirmed in
        // onCustomDurationPicked.
        if (which == 1) {
            showCustomDuration(context, listener, theme);
            return;
        }

        selectedIndex = which;
        if (which == 0) {
            listener.onCancel();
            Analytics.logEvent("timer_cancelled");
        } else {
            // For example, which 10 gives 4 * 60 = 240 minutes.
            final int duration = durations[ which ];
            listener.onDurationSelected(duration);
            Analytics.logEventWithParams("timer_selected", new EventParamsBuilder().put("time_interval", String.valueOf(duration)).build());
            recordNewTimer();
        }
    }

    /**
     * Called by the TimerPicker. It closes the custom dialog, marks index 1 as the last choice,
     * and reports the minutes like a fixed entry.
     */
    private static void onCustomDurationPicked(final AlertDialog dialog, final TimerDurationV2Listener listener, final int selectedMinutes) {
        dialog.dismiss();
        selectedIndex = 1;
        listener.onDurationSelected(selectedMinutes);
        Analytics.logEventWithParams("custom_timer_selected", new EventParamsBuilder().put("time_interval", String.valueOf(selectedMinutes)).build());
        recordNewTimer();
    }

    /**
     * Returns the shown dialog so the caller can keep it or dismiss it.
     */
    public static AlertDialog show(final Context context, final TimerDurationV2Listener listener, final int theme) {
       return new AlertDialog.Builder(context, theme)
                .setTitle(R.string.set_timer_duration)
                .setSingleChoiceItems(loadLabels(context), selectedIndex,
                    (DialogInterface dialog, int which) -> onItemSelected(context, listener, theme,dialog,which)
                ).show();
    }

    private static void showCustomDuration(final Context context, final TimerDurationV2Listener listener, final int theme) {
        // Inflated without a parent because AlertDialog.setView attaches the view itself.
        View duration = LayoutInflater.from(context).inflate(R.layout.custom_timer_duration_dialog_v2, null);
        AlertDialog dialog = new AlertDialog.Builder(context, theme).setView(duration).show();

        // The lambda captures the custom dialog, so confirming a time closes that dialog and not
        // the list.
        new TimerPicker(duration,minutes ->
            onCustomDurationPicked(dialog,listener,minutes)
        );
    }

    private static void recordNewTimer() {
        SubscriptionEngine.getInstance().recordEvent(Event.create("add_timer"));
    }

    /**
     * The next list opens with "no timer" preselected.
     */
    public static void reset() {
        selectedIndex = 0;
    }
}
