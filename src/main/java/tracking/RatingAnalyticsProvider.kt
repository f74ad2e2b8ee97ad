/*
 * One call out of the rating prompt: an event name with optional parameters.
 */
package tracking

import android.os.Bundle

/**
 * Where the rating prompt sends its analytics events; the app hands one in at start.
 */
interface RatingAnalyticsProvider {
    fun trackEvent(event: String, params: Bundle?)
}
