/*
 * Captures the current default handler when constructed, so it must be created before it is set as
 * the default.
 */
package app.review

import android.content.Context

/**
 * Installed by RatingManager.installCrashReporter as the default uncaught-exception handler; hands
 * each crash on to the handler that was installed before it.
 */
class CrashHandler(context: Context) : Thread.UncaughtExceptionHandler {
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, error: Throwable) {
        // With no earlier handler, nothing further happens to the crash here.
        previous?.uncaughtException(thread, error)
    }
}
