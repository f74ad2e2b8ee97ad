/*
 * The single call the library makes to report an event. params may be null.
 */
package io.torverel.marketing.promo.analytics

import android.os.Bundle

/**
 * The app's analytics, handed in through MM_MarketingPromo.initialize.
 */
interface AnalyticsProvider {
    fun trackEvent(event: String, params: Bundle?)
}
