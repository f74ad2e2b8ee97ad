package tracking

import analytics.AnalyticsEvent
import analytics.RevenueDetails
import analytics.SubscriptionType
import android.os.Bundle
import android.util.Log

/**
 * Writes every analytics call to the log under the tag "Analytics".
 */
class LogTracker : Tracker {
    override fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "event $name ${describe(params)}")
    }

    override fun logScreenView(screen: String) {
        Log.i(TAG, "screen $screen")
    }

    override fun logPurchase(event: AnalyticsEvent) {
        Log.i(TAG, "purchase ${event.name} ${describe(event.params)}")
    }

    override fun logError(error: Throwable) {
        Log.w(TAG, "error", error)
    }

    override fun setUserId(userId: String) {
        Log.i(TAG, "user $userId")
    }

    override fun trackSubscription(type: SubscriptionType, details: RevenueDetails) {
        Log.i(TAG, "${type.eventName} revenue=${details.revenue} ${details.currency} " +
            "renewal=${details.isRenewal} entry=${details.entryPoint.key()}")
    }

    private fun describe(params: Bundle?): String =
        params?.keySet()?.sorted()?.joinToString(prefix = "{", postfix = "}") { "$it=${params.get(it)}" } ?: "{}"

    companion object {
        const val TAG = "Analytics"
    }
}
