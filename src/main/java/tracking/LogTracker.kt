/*
 * Implements Tracker by turning each call into one log line, at info level except errors, which go
 * out as a warning with the stack trace.
 */
package tracking

import analytics.AnalyticsEvent
import analytics.PurchaseCallback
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

    override fun trackSubscription(type: SubscriptionType, callback: PurchaseCallback) {
        // One line per subscription event, named by the type's eventName.
        Log.i(TAG, "${type.eventName} revenue=${callback.revenue} ${callback.currency} " +
            "renewal=${callback.isRenewal} entry=${callback.entryPoint.key()}")
    }

    /**
     * Keys are sorted so lines read the same across runs: a bundle with b=2 and a=1 prints {a=1,
     * b=2}, and a null one prints {}.
     */
    private fun describe(params: Bundle?): String =
        params?.keySet()?.sorted()?.joinToString(prefix = "{", postfix = "}") { "$it=${params.get(it)}" } ?: "{}"

    companion object {
        const val TAG = "Analytics"
    }
}
