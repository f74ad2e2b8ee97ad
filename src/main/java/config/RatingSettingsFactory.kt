/*
 * Returns one of the config's own two segment objects, never a copy.
 */
package config

/**
 * Picks the segment by the user's core actions: the power-user one from its counter on, the
 * casual one from its own; below both there are no settings yet.
 */
object RatingSettingsFactory {
    fun create(coreActions: Int, config: RatingConfig): RatingSettings? =
        when {
            // The power-user segment is tested first, so it wins when both thresholds are met.
            // With counters 10 and 3, 12 actions pick power, 5 pick casual and 2 give null.
            coreActions >= config.powerUser.coreActionsCounter -> config.powerUser
            coreActions >= config.casualUser.coreActionsCounter -> config.casualUser
            else -> null
        }
}
