package analytics

import android.os.Bundle

/**
 * A purchase as it is reported: the event name and its parameters.
 */
data class AnalyticsEvent(val name: String, val params: Bundle?)
