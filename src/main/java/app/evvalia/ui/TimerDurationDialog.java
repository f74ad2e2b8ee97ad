/*
 * Shows a single-choice list of timer durations. Index 0 cancels the timer, index 1 opens a custom
 * picker, and every other index maps to minutes through durations. The chosen index is kept in a
 * static field, so the next dialog preselects it until reset sets it back to 0. Each fixed or
 * custom choice goes to the listener, is logged, and is recorded as an "add_timer" event.
 */
package app.evvalia.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import dialogs.DialogTheme;

import dialogs.PopupDialog;

import app.ads.Analytics;

import app.subscriptions.Event;

import app.subscriptions.SubscriptionEngine;

import analytics.EventParamsBuilder;

import net.syvovel.sleepsounds.R;

public class TimerDurationDialog {
	
	public interface TimerDurationListener {
		void onDurationSelected(int minutes);
		void onCancel();
	}
	
	// Minutes for each list entry; "no timer" and "custom duration" have no fixed value.
	private static int[] durations = new int[] { -1, -1, 5, 10, 15, 20, 30, 40, 60, 2*60, 4*60, 8*60 };
	/**
	 * These labels sit in the same index order as durations, so list position maps straight to
	 * minutes.
	 */
	private static String[] labels;
	/**
	 * Shared by every dialog shown from this class; 0 preselects "no timer".
	 */
	private static int selectedIndex = 0;

	private static String[] loadLabels(Context context) {
		// The strings are resolved with the first context passed in and are reused on later calls.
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
	
	public static void show(final Context context, final TimerDurationListener listener, final int theme) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
		builder.setTitle(R.string.set_timer_duration);
        builder.setSingleChoiceItems(loadLabels(context), selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The custom entry does not change selectedIndex here. It becomes 1 only when the
				// picker confirms, so closing the picker keeps the earlier selection.
				if (which == 1) {
					showCustomDuration(context, listener);
					return;
				}
								
				selectedIndex = which;
				
				if (which == 0) {
					listener.onCancel();
					Analytics.logEvent("timer_cancelled");
				} else {
					// For example, which 9 gives 2*60 = 120 minutes.
					int duration = durations[which];
					listener.onDurationSelected(duration);
					Analytics.logEventWithParams("timer_selected", new EventParamsBuilder().put("time_interval", String.valueOf(duration)).build());
					recordNewTimer();
				}
			}
		});
        builder.create().show();
	}

	private static void showCustomDuration(Context context, final TimerDurationListener listener) {
		final PopupDialog dialog = new PopupDialog.Builder(context).theme(DialogTheme.DARK).backgroundColor(R.color.color_popup)
				.customView(R.layout.custom_timer_duration_dialog, false)
                .cancelable(true).show();

		TimerPicker.TimerCallback callback = new TimerPicker.TimerCallback() {
			@Override
			public void onTimerSet(int selectedMinutes) {
				dialog.dismiss();
				// This remembers that the last choice was custom, so the next list preselects that
				// entry.
				selectedIndex = 1;
				listener.onDurationSelected(selectedMinutes);
				Analytics.logEventWithParams("custom_timer_selected", new EventParamsBuilder().put("time_interval", String.valueOf(selectedMinutes)).build());
				recordNewTimer();
			}
		};

		// TimerPicker binds to the custom view and calls back with the chosen minutes.
		new TimerPicker(dialog.getCustomView(), callback);
	}

	private static void recordNewTimer() {
		SubscriptionEngine.getInstance().recordEvent(Event.create("add_timer"));
	}
	
	public static void reset() {
		selectedIndex = 0;
	}
	
	public static void showDefault(Context context, TimerDurationListener listener) {
		// Uses a fixed light AppCompat dialog theme.
		show(context, listener, R.style.Base_Theme_AppCompat_Light_Dialog);
	}
}
