/*
 * A static-only holder that cannot be instantiated; reset is its single entry point.
 */
package stores;

/**
 * State of the current listening session. SleepTimerImpl resets it when a timer ends or is
 * cancelled; nothing in the app records into it yet, so there is nothing to clear.
 */
public final class SessionStore {
    private SessionStore() {
    }

    public static void reset() {
    }
}
