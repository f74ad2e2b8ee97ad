/*
 * Holds one segment's parsed values under the names the rating flow reads. Day counts are
 * converted to milliseconds on every call rather than stored.
 */
package config

import java.util.concurrent.TimeUnit

/**
 * One user segment of the `app_reviews_config` JSON. The cooldown (`pre_prompt_sessions_cooldown`,
 * a session being a day of use) holds after the first open and after each prompt; both come back
 * in milliseconds, the session tracker's clock.
 */
class RatingSettings(
    private val triggers: List<String>,
    val coreActionsCounter: Int,
    private val showPrePrompt: Boolean,
    private val useInAppReviews: Boolean,
    private val prePromptStyle: String,
    private val cooldownDays: Long,
    private val showCap: Int,
    val promptAction: RatingPromptAction,
) {
    fun triggerActions(): List<String> = triggers

    fun promptEnabled(): Boolean = showPrePrompt

    fun reviewEnabled(): Boolean = useInAppReviews

    fun promptSource(): String = prePromptStyle

    /** The prompt's show cap: it is blocked once this many were shown. */
    fun minSessionCount(): Int = showCap

    /**
     * For example, 3 days gives 259_200_000 ms. TimeUnit saturates at Long.MAX_VALUE instead of
     * overflowing.
     */
    fun cooldown(): Long = TimeUnit.DAYS.toMillis(cooldownDays)

    fun minDaysSinceFirstOpen(): Long = cooldown()
}
