/*
 * Coroutine dispatcher backed by one WorkerPoolExecutor built from the constructor's sizing,
 * keep-alive and name settings. Coroutine dispatches, yields and direct dispatchToPool calls all
 * go to that pool, and close shuts it down.
 */
package app.scheduler

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

open class PoolDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String,
) : ExecutorCoroutineDispatcher() {
    /**
     * Built once at construction; executor, every dispatch path and close all use this instance.
     */
    private var pool = createPool()

    private fun createPool(): WorkerPoolExecutor {
        return WorkerPoolExecutor(
            corePoolSize = corePoolSize,
            maxPoolSize = maxPoolSize,
            idleWorkerKeepAliveNs = idleWorkerKeepAliveNs,
            schedulerName = schedulerName
        )
    }

    override val executor: Executor get() = pool

    fun dispatchToPool(block: Runnable, context: TaskContext, tailDispatch: Boolean) {
        pool.dispatch(block, context, tailDispatch)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        pool.dispatch(block)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        // Yields pass tailDispatch = true; plain dispatch uses the pool's default.
        pool.dispatch(block, tailDispatch = true)
    }

    override fun close() {
        pool.close()
    }

}
