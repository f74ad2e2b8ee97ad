/*
 * Subclasses supply the current time in nanoseconds through nowNanos.
 */
package app.scheduler

public abstract class Clock {
    abstract fun nowNanos(): Long
}
