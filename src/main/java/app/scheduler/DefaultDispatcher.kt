/*
 * Singleton coroutine dispatcher that hands every dispatched block to dispatcher.dispatchToPool
 * under BlockingContext, with yields sent as tail dispatches.
 */
package app.scheduler

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.checkParallelism

internal object DefaultDispatcher : CoroutineDispatcher() {
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        parallelism.checkParallelism()
        // Requests at or above unlimitedParallelism return this object itself; smaller values get
        // the base class's limited view.
        return if (parallelism >= unlimitedParallelism) this else super.limitedParallelism(parallelism)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        dispatcher.dispatchToPool(block, BlockingContext, tailDispatch = false)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        dispatcher.dispatchToPool(block, BlockingContext, tailDispatch = true)
    }
}
