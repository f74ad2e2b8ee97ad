/*
 * Both executors are created on first use and then shared for the life of the process.
 */
package util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's shared executors: one background thread for storage work, and the main thread.
 */
object ThreadPools {
    private val background: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    private val main: Executor by lazy {
        val handler = Handler(Looper.getMainLooper())
        // Posts even when called on the main thread, so a task never runs inline.
        Executor { handler.post(it) }
    }

    @JvmStatic
    fun backgroundExecutor(): ExecutorService = background

    @JvmStatic
    fun mainExecutor(): Executor = main
}
