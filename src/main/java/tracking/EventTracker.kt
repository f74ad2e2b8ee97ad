/*
 * Two channels in: named events with a non-null bundle, and errors as plain text.
 */
package tracking

import android.os.Bundle

/**
 * Receives the events and errors of a library that reports through the app (the promo SDK).
 */
interface EventTracker {
    fun logEvent(event: String, params: Bundle)
    fun recordError(errorMessage: String)
}
