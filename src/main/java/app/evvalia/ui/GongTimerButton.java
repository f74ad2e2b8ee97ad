/*
 * Drives a button that lets the user pick a gong time from a list of offsets before the end, and
 * stores the pick in the app-wide GongSettings. The constructor always fills the shared option
 * labels. Only when gong settings are enabled does it keep the activity, button and listener, map
 * the stored seconds to a list index, set the icon and open a single-choice dialog on tap. A pick
 * that differs from the current one is written back to settings, refreshes the icon and notifies
 * the listener. When settings are disabled, hide and show do nothing and the button is never
 * touched.
 */
package app.evvalia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import gong.GongSettings;

import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.sleepsounds.R;

public class GongTimerButton {
    public interface TimerChangeListener {
        void onTimerChanged();
    }

    private boolean enabled;

    /**
     * Static and rebuilt by each constructor, so every instance shares the labels built from the
     * most recently passed context. Its order must match timerValues index for index.
     */
    private static String[] timeOptions;
    /**
     * Seconds for each option index. The -1 in slot 0 pairs with the first label.
     */
    private static final int[] timerValues = {-1, 15, 30, 60, 120, 180, 300, 600};
    private int selectedIndex;
    private int seconds;
    private Activity activity;
    private Button button;
    private TimerChangeListener listener;


    public GongTimerButton(Activity activity, Button button, TimerChangeListener listener) {
        loadOptions(activity);

        enabled = getGongSettings().isEnabled();

        if(enabled) {
            this.activity = activity;
            this.listener = listener;
            seconds = getGongSettings().getSeconds();
            selectedIndex = indexOfSeconds(seconds);

            this.button = button;
            updateIcon();

            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTimerDialog();
                }
            });
        }


    }

    /**
     * Linear search that falls back to index 0 when the stored value is not in the table. For
     * example, a stored 45 shows the first option as selected, while settings keep 45 until the
     * user picks something else.
     */
    private int indexOfSeconds(int seconds) {
        int index = 0;
        for(int i = 0; i < timerValues.length; i++) {
            if(seconds == timerValues[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void loadOptions(Context context) {
        timeOptions = new String[]{
                context.getResources().getString(R.string.no_gong),
                context.getResources().getString(R.string.seconds_before_end, 15),
                context.getResources().getString(R.string.seconds_before_end, 30),
                context.getResources().getString(R.string.one_minute_before_end, 1),
                context.getResources().getString(R.string.minutes_before_end, 2),
                context.getResources().getString(R.string.minutes_before_end, 3),
                context.getResources().getString(R.string.minutes_before_end, 5),
                context.getResources().getString(R.string.minutes_before_end, 10)
        };
    }

    private void showTimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
        builder.setTitle(R.string.gong_select_time_title);
        builder.setSingleChoiceItems(timeOptions, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Choosing the option that is already selected just closes the dialog, so settings
                // are not rewritten and the listener is not called.
                if(selectedIndex != which) {
                    selectedIndex = which;
                    // Index 0 writes -1; any other index reads the table, e.g. which = 3 gives
                    // timerValues[3] = 60 seconds.
                    if(which == 0) {
                        seconds = -1;
                    } else {
                        seconds = timerValues[which];
                    }

                    getGongSettings().setSeconds(seconds);
                    updateIcon();

                    if(listener != null) {
                        listener.onTimerChanged();
                    }
                }
            }
        });

        builder.create().show();
    }

    public void hide() {
        if(enabled) {
            button.setVisibility(View.GONE);
        }
    }

    public void show() {
        if(enabled) {
            button.setVisibility(View.VISIBLE);
        }
    }

    private GongSettings getGongSettings() {
        return AppModules.getInstance().getGongSettings();
    }

    /**
     * The icon follows GongSettings.isActive(), which is read fresh after each save rather than
     * taken from local state.
     */
    private void updateIcon() {
        button.setBackgroundResource(getGongSettings().isActive() ? R.drawable.btn_gong_active : R.drawable.btn_gong);
    }
}
