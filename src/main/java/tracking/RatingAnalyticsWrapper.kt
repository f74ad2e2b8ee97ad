/*
 * Turns each step of the rating prompt into a fixed event name for the provider; every step except
 * the star choice sends no parameters.
 */
package tracking

import android.os.Bundle

/**
 * Names the rating prompt's events and passes them to the app's provider.
 */
class RatingAnalyticsWrapper(private val provider: RatingAnalyticsProvider) {
    fun onPromptShown() = provider.trackEvent("rating_prompt_shown", null)

    fun onPromptDismissed() = provider.trackEvent("rating_prompt_dismissed", null)

    fun onRateTapped() = provider.trackEvent("rating_prompt_rate", null)

    fun onNotNowTapped() = provider.trackEvent("rating_prompt_not_now", null)

    /**
     * Four stars go out as rating_prompt_stars with stars=4.
     */
    fun onStarSelected(stars: Int) =
        provider.trackEvent("rating_prompt_stars", Bundle().apply { putInt("stars", stars) })

    fun trackReviewRequest() = provider.trackEvent("rating_review_requested", null)
}
