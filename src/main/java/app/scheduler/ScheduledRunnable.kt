/*
 * Wraps a Runnable as a scheduler task that records its submission time and task context.
 */
package app.scheduler

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

internal class ScheduledRunnable(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : SchedulerTask(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String =
        "Task[${block.classSimpleName}@${block.hexAddress}, $submissionTime, $taskContext]"
}
