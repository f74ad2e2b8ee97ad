package promo

import android.app.Application
import com.torverel.trumpet.model.App
import consent.TrumpetConsent
import tracking.EventTracker

/**
 * Stand-in for the Trumpet promo SDK's manager (the SDK and its promo server can't be had here).
 * It keeps what the app hands it; with no server there are no promos to fetch or show.
 */
class PromoManager private constructor(val application: Application) {
    var app: App? = null
        private set
    var tracker: EventTracker? = null
        private set
    var consent: TrumpetConsent? = null
        private set
    var primaryTitle: String? = null
        private set
    var secondaryTitle: String? = null
        private set
    var trackingEnabled = true
        private set

    fun start(application: Application, app: App, tracker: EventTracker, consent: TrumpetConsent) {
        this.app = app
        this.tracker = tracker
        this.consent = consent
    }

    fun setPrimaryTitle(title: String) {
        primaryTitle = title
    }

    fun setSecondaryTitle(title: String) {
        secondaryTitle = title
    }

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

    companion object {
        private var instance: PromoManager? = null

        @JvmStatic
        fun initialize(application: Application) {
            instance = PromoManager(application)
        }

        @JvmStatic
        fun getInstance(): PromoManager =
            instance ?: throw IllegalStateException("PromoManager.initialize was not called")
    }
}
