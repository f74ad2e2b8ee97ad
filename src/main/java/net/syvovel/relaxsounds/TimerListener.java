/*
 * Gets each sleep timer tick with the milliseconds left, then one call when it ends.
 */
package net.syvovel.relaxsounds;

/**
 * Follows the SoundService's sleep timer.
 */
public interface TimerListener {
    void onTimerTick(long millisUntilFinished);

    void onTimerFinished();
}
