/*
 * Counts down a SoundService sleep time with a CountDownTimer. Each tick gives the time left to
 * the service's gong check and then to the static timer listener. The finish cancels the service's
 * timer, stops playback and tells the listener.
 */
package net.syvovel.relaxsounds;

import android.os.CountDownTimer;

/**
 * The SoundService's sleep timer: each tick may sound the gong, and the end stops playback.
 */
class SleepTimer extends CountDownTimer {
    private final SoundService service;

    SleepTimer(SoundService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        service.maybePlayGong(millisUntilFinished);
        if (SoundService.timerListener != null) {
            SoundService.timerListener.onTimerTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        // Taken before the service is cancelled and stopped, so the listener told afterwards is
        // the one that was set when the timer ended.
        TimerListener listener = SoundService.timerListener;
        // Cleared first, so the stopped service reports no running timer and restores none.
        service.cancelTimer();
        service.stopAndNotify();
        if (listener != null) {
            listener.onTimerFinished();
        }
    }
}
