/*
 * Lets the user pick hours and minutes for a custom timer, starting from the total last saved in
 * Prefs. When the start button is tapped, it saves the new total and passes it in minutes to the
 * TimerCallback.
 */
package app.evvalia.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import net.syvovel.sleepsounds.R;

import app.ads.FontHelper;
import app.ads.Prefs;

public class TimerPicker {
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private TimerCallback callback;

    public interface TimerCallback {
        void onTimerSet(int minutes);
    }

    TimerPicker(View view, TimerCallback callback) {
        setupPickers(view);
        setupStartButton(view);
        this.callback = callback;
    }

    private void setupPickers(View view) {
        // Stored as total minutes and split for the two pickers, so 95 becomes 1 hour and 35
        // minutes.
        int totalMinutes = Prefs.get(Prefs.customTimerLastSelectedMinutes).intValue();
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        hourPicker = view.findViewById(R.id.hour_picker);
        hourPicker.setValue(hours);

        minutePicker = view.findViewById(R.id.minute_picker);
        minutePicker.setValue(minutes);

        Typeface boldFont = FontHelper.getBoldTypeface(view.getContext());
        hourPicker.setTypeface(boldFont);
        minutePicker.setTypeface(boldFont);

        // Pads single digits with a leading zero, so 5 shows as 05 and 12 stays 12.
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int num) {
                String number = String.valueOf(num);
                if (num < 10) {
                    number = "0" + number;
                }
                return number;
            }
        };
        hourPicker.setFormatter(formatter);
        minutePicker.setFormatter(formatter);
    }

    private void setupStartButton(View view) {
        TextView startTimer = view.findViewById(R.id.btn_start_timer);
        startTimer.setOnClickListener(this::onStartClicked);
    }

    private void saveAndStart() {
        int hours = hourPicker.getValue();
        int minutes = minutePicker.getValue();
        // Example: 2 hours and 15 minutes give 135. That total is both saved for the next opening
        // and passed to the callback.
        int totalMinutes = hours * 60 + minutes;

        Prefs.put(Prefs.customTimerLastSelectedMinutes, totalMinutes);
        callback.onTimerSet(totalMinutes);
    }

    private void onStartClicked(View v) {
        saveAndStart();
    }
}
