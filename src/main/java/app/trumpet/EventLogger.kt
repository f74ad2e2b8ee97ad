/*
 * Passes the promo SDK's analytics events and error reports to the app's Analytics wrapper and to
 * Crashlytics.
 */
package app.trumpet

import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ads.Analytics
import app.ads.IvoryHelper
import tracking.EventTracker

object EventLogger : EventTracker {
    override fun logEvent(event: String, params: Bundle) {
        Analytics.logEventWithBundle(event, params)
    }

    override fun recordError(errorMessage: String) {
        // Without performance consent, the error is dropped and nothing is recorded.
        if(IvoryHelper.hasPerformanceConsent()) {
            // The wrapping Exception is built here, so its stack trace points at recordError.
            FirebaseCrashlytics.getInstance().recordException(Exception(errorMessage))
        }
    }
}
