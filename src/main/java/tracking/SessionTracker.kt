/*
 * Stores the rating prompt's counters, flags and times in the rating_sessions preferences file,
 * each under its own key. Counters go up by one through increment, flags are only ever set to
 * true, and times are written as given and read back as 0 when never stored. Each call fetches the
 * preferences from the context, so this object holds no state of its own.
 */
package tracking

import android.content.Context

/**
 * What the rating prompt keeps between launches, in its own preferences: first and last open,
 * core actions, prompts shown and when the last one was, and the user's answers. Times are epoch
 * milliseconds.
 */
object SessionTracker {
    private const val FIRST_OPEN = "first_open_time"
    private const val LAST_OPEN = "last_open_time"
    private const val LAST_REQUEST = "last_request_time"
    private const val ACTIONS = "core_actions"
    private const val PROMPTS = "prompts_shown"
    private const val OPTED_OUT = "opted_out"
    private const val DECLINED = "prompt_declined"
    private const val RATED = "rated"

    private fun prefs(context: Context) =
        context.getSharedPreferences("rating_sessions", Context.MODE_PRIVATE)

    /**
     * Reads the value, adds one and writes it back asynchronously with apply; an absent key counts
     * from 0.
     */
    private fun increment(context: Context, key: String) =
        prefs(context).run { edit().putInt(key, getInt(key, 0) + 1).apply() }

    /**
     * Wall-clock time; the context is not used.
     */
    fun currentTime(context: Context): Long = System.currentTimeMillis()

    /** Each start reports its time; the earliest one is the first open. */
    fun setFirstOpenTime(context: Context, time: Long) {
        // Long.MAX_VALUE as the default lets the first call always write, and later calls write
        // only an earlier time, so starts at 5000, then 3000, then 4000 leave 3000.
        if (time < prefs(context).getLong(FIRST_OPEN, Long.MAX_VALUE)) {
            prefs(context).edit().putLong(FIRST_OPEN, time).apply()
        }
    }

    fun getFirstOpenTime(context: Context): Long = prefs(context).getLong(FIRST_OPEN, 0)

    fun setLastOpenTime(context: Context, time: Long) =
        prefs(context).edit().putLong(LAST_OPEN, time).apply()

    fun getLastOpenTime(context: Context): Long = prefs(context).getLong(LAST_OPEN, 0)

    fun getLastRequestTime(context: Context): Long = prefs(context).getLong(LAST_REQUEST, 0)

    fun markActionTriggered(context: Context) = increment(context, ACTIONS)

    fun getCoreActionCount(context: Context): Int = prefs(context).getInt(ACTIONS, 0)

    /** A prompt was shown: counts it and starts its cooldown. */
    fun recordPromptShown(context: Context) {
        increment(context, PROMPTS)
        // The cooldown starts now, not at a time the caller passes.
        prefs(context).edit().putLong(LAST_REQUEST, currentTime(context)).apply()
    }

    fun getPromptCount(context: Context): Int = prefs(context).getInt(PROMPTS, 0)

    fun isOptedOut(context: Context): Boolean = prefs(context).getBoolean(OPTED_OUT, false)

    fun setPromptDeclined(context: Context) = prefs(context).edit().putBoolean(DECLINED, true).apply()

    fun isPromptDeclined(context: Context): Boolean = prefs(context).getBoolean(DECLINED, false)

    fun setRated(context: Context) = prefs(context).edit().putBoolean(RATED, true).apply()

    fun hasRated(context: Context): Boolean = prefs(context).getBoolean(RATED, false)
}
