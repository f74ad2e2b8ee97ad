/*
 * Counts an amount down to zero in 100 equal steps on a daemon Timer. Each tick is posted to a
 * Handler, so the listener runs on that handler's thread rather than on the timer thread. onTick
 * receives the remaining amount until a step brings it to zero or below; at that point onComplete
 * fires and the timer is stopped.
 */
package app.ads;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTimer {

    private float remaining;
    private float step;

    private Timer timer;
    private Handler handler = new Handler();

    private ProgressListener listener;

    public ProgressTimer(float amount, long millis, ProgressListener listener) {
        stop();

        this.listener = listener;

        remaining = amount;
        // Each step is one percent of the amount. For example, amount 5 over 2000 ms gives a step
        // of 0.05 every 20 ms.
        step = amount / 100.0f;

        timer = new Timer(true);

        // Counts the amount down in 100 equal steps spread over the given duration
        final int nSteps = 100;
        schedule(nSteps, millis);
    }

    private void schedule(int nSteps, long millis) {
        final TimerTask task = createTask();
        final long period = computePeriod(nSteps, millis);
        // A delay of 0 makes the first step run right away instead of after one period.
        timer.schedule(task, 0, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            // Removes ticks already posted but not yet run, so the listener hears nothing after
            // stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private long computePeriod(int nSteps, long millis) {
        // Uses integer division. For example, 50 ms / 100 steps = 0, which is raised to 1 ms, so a
        // very short duration stretches to about 100 ms.
        final long period = millis / nSteps;
        if (period < 1) {
            return 1;
        }
        return period;
    }

    private TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        remaining -= step;
                        if (remaining <= 0) {
                            listener.onComplete();
                            stop();
                        } else {
                            listener.onTick(remaining);
                        }
                    }
                });
            }
        };
    }

    public interface ProgressListener {

        void onComplete();

        void onTick(float remaining);
    }

}
