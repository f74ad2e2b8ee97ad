/*
 * Decides whether a user action runs at once or only after an interstitial, and holds back other
 * work while one is on screen. Subscription state comes from Prefs; ad readiness and consent come
 * from Ivory_Java. showAd is the one path that sets adShowing. While it is set, doWhenIdle queues
 * into pendingWhenIdle, and the interstitial's close callback clears the flag, runs the gated
 * action, then drains that queue.
 */
package playback

import app.ads.Prefs
import app.remoteconfig.RemoteConfigManager
import com.torverel.ivorysdk.core.Ivory_Java

/**
 * The premium and interstitial gate in front of playback actions. Subscribers pass freely; for
 * free users an action waits for an interstitial when one is ready, and runs at once when none is
 * (with the Ivory stand-in, none ever is).
 */
object PlaybackController {
    /**
     * Set only around an interstitial shown by showAd; stop also clears it.
     */
    private var adShowing = false
    private val pendingWhenIdle = mutableListOf<() -> Unit>()
    /**
     * Off until onRemoteConfigsApplied copies the remote flag in; only shouldIntercept reads it,
     * and showAd does not.
     */
    private var prestitialEnabled = false

    /** True for subscribers, Play Pass holders and ad-free purchases. */
    @JvmStatic
    fun isSubscribed(): Boolean =
        Prefs.isPremiumOwnsSubscription() || Prefs.isOwnsIap() || Prefs.isAdFreeVersion()

    @JvmStatic
    fun isPremium(): Boolean = isSubscribed()

    /** The gate applies to free users only. */
    @JvmStatic
    fun isActive(): Boolean = !isSubscribed()

    @JvmStatic
    fun isAdReady(): Boolean = isActive() && Ivory_Java.Instance.Ads.IsInterstitialReady()

    /** An interstitial is showing now. */
    @JvmStatic
    fun isBusy(): Boolean = adShowing

    @JvmStatic
    fun isPlaying(): Boolean = adShowing

    /** An action should wait for an interstitial before it runs. */
    @JvmStatic
    fun shouldIntercept(): Boolean = prestitialEnabled && isAdReady()

    /** With no banner shown (premium users, or no banner loaded), the player moves into its space. */
    @JvmStatic
    fun isBannerHidden(): Boolean = isSubscribed() || !Ivory_Java.Instance.Ads.IsBannerShown()

    /** Consent to personalised (targeted) content was given. */
    @JvmStatic
    fun isPersonalized(): Boolean =
        Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) ==
            Ivory_Java.ConsentStatus.ConsentGiven

    /** Shows an interstitial if one is ready, then runs the action. */
    @JvmStatic
    fun showAd(action: () -> Unit) {
        // With no ad ready, or for a subscriber, the action runs inline before showAd returns.
        if (!isAdReady()) {
            action()
            return
        }
        // Set before the show, so doWhenIdle calls made meanwhile are queued rather than run.
        adShowing = true
        Ivory_Java.Instance.Ads.ShowInterstitial {
            adShowing = false
            action()
            // The gated action runs first. The queue is copied and cleared before draining, so an
            // action that queues again adds to a fresh list instead of the one being walked.
            val waiting = pendingWhenIdle.toList()
            pendingWhenIdle.clear()
            waiting.forEach { it() }
        }
    }

    /**
     * These entry points differ only by name; each goes through showAd.
     */
    @JvmStatic
    fun runBeforePlay(action: () -> Unit) = showAd(action)

    @JvmStatic
    fun runAfterPause(action: () -> Unit) = showAd(action)

    @JvmStatic
    fun runBeforeSoundAdded(action: () -> Unit) = showAd(action)

    @JvmStatic
    fun runWhenUnlocked(action: () -> Unit) = showAd(action)

    @JvmStatic
    fun interceptTimerStart(action: () -> Unit) = showAd(action)

    @JvmStatic
    fun interceptSceneOpen(action: () -> Unit) = showAd(action)

    /** Runs the action now, or once the interstitial that is showing closes. */
    @JvmStatic
    fun doWhenIdle(action: () -> Unit) {
        if (adShowing) pendingWhenIdle.add(action) else action()
    }

    @JvmStatic
    fun onRemoteConfigsApplied() {
        prestitialEnabled = RemoteConfigManager.isPrestitialEnabled()
    }

    /** Drops what waits for an interstitial, after a purchase unlocked the app. */
    @JvmStatic
    fun stop() {
        adShowing = false
        pendingWhenIdle.clear()
    }
}
