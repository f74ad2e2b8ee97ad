/*
 * Lets a coroutine suspend on a Play services Task and then get its result, rethrow its failure or
 * be cancelled if the task was cancelled. A finished task is read directly; otherwise a completion
 * listener resumes the suspended coroutine.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T: Any?> Task<T>.await(): T {
    // No token source is passed, so cancelling the awaiting coroutine does not cancel the task
    // itself.
    return awaitInternal(null)
}

private suspend fun <T: Any?> Task<T>.awaitInternal(cancellationTokenSource: CancellationTokenSource?): T {
    // fast path
    return if (isComplete) {
        // Failure is checked before cancellation, and getResult is reached only for a successful
        // task.
        val e = exception
        if (e != null) {
            throw e
        } else if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            getResult()
        }
    } else {
        suspendCancellableCoroutine { cont ->
            addOnCompleteListener(
                DirectExecutor,
                object : OnCompleteListener<T> {
                    override fun onComplete(task: Task<T>) {
                        val e = task.exception
                        if (e == null) {
                            if (task.isCanceled) {
                                cont.cancel()
                            } else {
                                cont.resume(task.getResult())
                            }
                        } else {
                            cont.resumeWithException(e)
                        }
                    }
                }
            )

            cancellationTokenSource?.let { source ->
                cont.invokeOnCancellation {
                    source.cancel()
                }
            }
        }
    }
}
