/*
 * LogSettings reads one boolean flag from private preferences. LogsHandler is a single shared
 * instance that copies the crash log for attaching. It keeps the application context, so the
 * shared instance never holds on to an activity.
 */
package app.crashlog

import android.content.Context
import java.io.File

// The crash log that a support e-mail can carry: a file in the app's files dir.

/** Whether crash logs go with support e-mails: on unless switched off in the "crash_logs" prefs. */
object LogSettings {
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences("crash_logs", Context.MODE_PRIVATE).getBoolean("enabled", true)
}

object CrashLogger {
    /** Nothing is held in memory for the crash log in this build, so there is nothing to flush. */
    @JvmStatic
    fun flushLogs(context: Context) {
    }
}

class LogsHandler private constructor(private val context: Context) {
    /** A copy of the crash log to attach, or null when no crash was logged. */
    fun exportCrashLogs(): File? {
        val log = File(context.filesDir, "crash.log")
        if (!log.exists() || log.length() == 0L) return null
        // With overwrite set, each export replaces the previous one, so only one export file
        // exists; the copy is what the caller gets.
        return log.copyTo(File(context.filesDir, "crash_export.log"), overwrite = true)
    }

    companion object {
        private var instance: LogsHandler? = null

        /**
         * Synchronized makes the null check and the assignment one step, so two threads can't
         * create two handlers. Only the first caller's application context is kept.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LogsHandler =
            instance ?: LogsHandler(context.applicationContext).also { instance = it }
    }
}
