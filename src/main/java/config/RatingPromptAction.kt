/*
 * Each constant pairs a config key with a string resource and a flag for whether the label takes
 * the app name.
 */
package config

import androidx.annotation.StringRes
import net.syvovel.sleepsounds.R

/**
 * The rate button's label, chosen by `pre_prompt_rate_cta`; an unknown key falls back to RATE.
 */
enum class RatingPromptAction(val key: String, @StringRes val labelRes: Int, val formatsAppName: Boolean) {
    RATE("rate", R.string.rating_action_rate, false),
    RATE_APP("rate_app", R.string.rating_action_rate_app, true);

    companion object {
        /**
         * A linear scan by key that never returns null, so callers need no null check.
         */
        fun fromKey(key: String): RatingPromptAction = values().firstOrNull { it.key == key } ?: RATE
    }
}
