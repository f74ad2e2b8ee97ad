/*
 * Private TaskContext that carries a mode value and does nothing after tasks.
 */
package app.scheduler

private class TaskMode(override val taskMode: Int) : TaskContext {
    override fun afterTask() {
    }
}
