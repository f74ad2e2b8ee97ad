/*
 * Static-only and never instantiated, with reset as the one call its users make.
 */
package stores;

/**
 * State of the running sleep timer beyond its stored end time. SleepTimerImpl resets it when a
 * timer ends or is cancelled; nothing in the app records into it yet, so there is nothing to clear.
 */
public final class SleepTimerStore {
    private SleepTimerStore() {
    }

    public static void reset() {
    }
}
