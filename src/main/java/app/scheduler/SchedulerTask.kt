package app.scheduler

/**
 * Runnable handed to the worker pool, carrying its submission time and task context.
 */
internal abstract class SchedulerTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext
) : Runnable {
    /**
     * No-arg form: submission time zero, non-blocking context.
     */
    constructor() : this(0, NonBlockingContext)
}
