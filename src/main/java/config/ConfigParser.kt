/*
 * Turns the rating-prompt JSON into a RatingConfig, reading both segments with the same
 * per-segment rules.
 */
package config

import org.json.JSONObject

/**
 * Reads the `app_reviews_config` JSON; a malformed one throws JSONException. Keys a segment lacks
 * turn its pre-prompt off.
 */
object ConfigParser {
    fun parse(json: String): RatingConfig {
        // Both segment objects are required; if either is missing, parsing throws before anything
        // is built.
        val root = JSONObject(json)
        return RatingConfig(
            segment(root.getJSONObject("power_user_config")),
            segment(root.getJSONObject("casual_user_config")),
        )
    }

    private fun segment(json: JSONObject): RatingSettings {
        // The triggers array and core_actions_counter are read with get calls, so every segment
        // must carry them. The other keys fall back to opt defaults: false, 0, and RATE for the
        // label.
        val triggers = json.getJSONArray("core_action_triggers")
        return RatingSettings(
            triggers = List(triggers.length()) { triggers.getString(it) },
            coreActionsCounter = json.getInt("core_actions_counter"),
            showPrePrompt = json.optBoolean("show_pre_prompt"),
            useInAppReviews = json.optBoolean("use_in_app_reviews_library"),
            prePromptStyle = json.optString("pre_prompt_style"),
            cooldownDays = json.optLong("pre_prompt_sessions_cooldown"),
            showCap = json.optInt("pre_prompt_show_cap"),
            promptAction = RatingPromptAction.fromKey(json.optString("pre_prompt_rate_cta")),
        )
    }
}
