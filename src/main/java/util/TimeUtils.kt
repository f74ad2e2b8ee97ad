/*
 * Converts between days and milliseconds and compares times with now, using a day of 86,400,000
 * ms.
 */
package util

import java.util.concurrent.TimeUnit

object TimeUtils {
    /**
     * Int days times this Long gives a Long, so daysAgoInMillis(30) is now minus 2,592,000,000
     * with no Int overflow.
     */
    private val DAY_MS = TimeUnit.DAYS.toMillis(1)

    /** The time, in epoch milliseconds, that lies the given number of days before now. */
    @JvmStatic
    fun daysAgoInMillis(days: Int): Long = System.currentTimeMillis() - days * DAY_MS

    /** Whole days in a span of milliseconds, rounded down. */
    @JvmStatic
    fun millisToDays(millis: Long): Int = (millis / DAY_MS).toInt()

    /** True when the time lies within the last day. */
    @JvmStatic
    fun isRecent(timestamp: Long): Boolean = System.currentTimeMillis() - timestamp < DAY_MS
}
