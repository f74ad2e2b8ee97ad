/*
 * Counts down a sleep timer in one-second steps with CountDownTimer and informs listeners on each
 * tick, on cancel and at the end. The start time and duration are saved to Prefs, so a new
 * instance resumes a timer that is still running with its remaining whole seconds. start and
 * onFinish do not send onTimerChanged; only cancel does.
 */
package net.syvovel.relaxsounds.modules;

import android.os.CountDownTimer;

import app.ads.Analytics;
import app.ads.Prefs;
import stores.SessionStore;
import stores.SleepTimerStore;

import java.util.ArrayList;
import java.util.List;

public class SleepTimerImpl implements SleepTimer {

    private CountDownTimer timer;
    private List<SleepTimerListener> listeners = new ArrayList<>();
    /**
     * Holds the last ticked value; neither cancel nor finish resets it.
     */
    private int remainingSeconds;

    public SleepTimerImpl() {
        // A stored finish 90500 ms ahead gives 90 seconds after integer division; stored zeros
        // give a finish time in the past, so 0 and no timer.
        int seconds = getStoredRemainingSeconds();
        if (seconds > 0) {
            remainingSeconds = seconds;
            // start saves the current time with the remaining seconds, so the finish time stays
            // about the same.
            start(seconds);
        }
    }

    private void cancelTimer(boolean notifyListeners) {
        // The stored times are cleared only when a timer object existed, while both stores are
        // reset every time.
        if (timer != null) {
            timer.cancel();
            clearStoredTimes();
        }
        timer = null;
        SleepTimerStore.reset();
        SessionStore.reset();

        if (notifyListeners) {
            notifyTimerChanged();
        }
    }

    private void clearStoredTimes() {
        Prefs.put(Prefs.timerStartedTime, 0L);
        Prefs.put(Prefs.timerDurationInMillis, 0L);
    }

    private int getStoredRemainingSeconds() {
        long finishTime = Prefs.get(Prefs.timerStartedTime) + Prefs.get(Prefs.timerDurationInMillis);
        if (finishTime > System.currentTimeMillis()) {
            return (int) ((finishTime - System.currentTimeMillis()) / 1000);
        } else {
            return 0;
        }
    }

    private void notifyTimerChanged() {
        for (SleepTimerListener listener : listeners) {
            listener.onTimerChanged();
        }
    }

    private void notifyTimerFinished() {
        for (SleepTimerListener listener : listeners) {
            listener.onTimerFinished();
        }
    }

    private void notifyTick(int remainingSeconds) {
        for (SleepTimerListener listener : listeners) {
            listener.onTimerTick(remainingSeconds);
        }
    }

    private void saveTimer(int seconds) {
        Prefs.put(Prefs.timerStartedTime, System.currentTimeMillis());
        Prefs.put(Prefs.timerDurationInMillis, seconds * 1000L);
    }


    @Override
    public void start(int seconds) {
        // Cancels without notifying, so a restart sends no onTimerChanged.
        cancelTimer(false);
        
        saveTimer(seconds);

        // millisUntilFinished / 1000 rounds down, e.g. 59999 ms gives 59.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {

            @Override
            public void onFinish() {
                // The timer is nulled first, so isRunning is already false when listeners hear
                // onTimerFinished.
                cancelTimer(false);
                notifyTimerFinished();
                SleepTimerStore.reset();
                SessionStore.reset();
                Analytics.logEvent("timer_finished");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = (int) (millisUntilFinished / 1000);
                notifyTick(remainingSeconds);
            }
        };
        timer.start();
    }

    @Override
    public void cancel() {
        cancelTimer(true);
    }

    @Override
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    @Override
    public boolean isRunning() {
        return timer != null;
    }

    @Override
    public void addListener(SleepTimerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SleepTimerListener listener) {
        listeners.remove(listener);
    }
}
