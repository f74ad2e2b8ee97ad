/*
 * Contract for the module sleep timer: start takes seconds, and listeners hear each tick, a change
 * when it is cancelled, and its end.
 */
package net.syvovel.relaxsounds.modules;

/**
 * The sleep timer: counts down in seconds and tells its listeners. SleepTimerImpl implements it.
 */
public interface SleepTimer {

    interface SleepTimerListener {
        /** The timer was cancelled. */
        void onTimerChanged();

        void onTimerTick(int remainingSeconds);

        void onTimerFinished();
    }

    void start(int seconds);

    void cancel();

    int getRemainingSeconds();

    boolean isRunning();

    void addListener(SleepTimerListener listener);

    void removeListener(SleepTimerListener listener);
}
