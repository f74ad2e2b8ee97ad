/*
 * A single implementation receives every analytics call; LogTracker is one, writing each call to
 * the log. Event bundles may be null.
 */
package tracking

import analytics.AnalyticsEvent
import analytics.PurchaseCallback
import analytics.SubscriptionType
import android.os.Bundle

/**
 * Receives every analytics call of the app.
 */
interface Tracker {
    fun logEvent(name: String, params: Bundle?)
    fun logScreenView(screen: String)
    fun logPurchase(event: AnalyticsEvent)
    fun logError(error: Throwable)
    fun setUserId(userId: String)
    fun trackSubscription(type: SubscriptionType, callback: PurchaseCallback)
}
