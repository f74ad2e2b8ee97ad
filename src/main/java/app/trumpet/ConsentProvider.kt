/*
 * Supplies the promo SDK's consent contract by delegating to the app's ad, playback and remote
 * config singletons. Ad display is always allowed, the consent script comes from the Ivory SDK for
 * web views, and consent requests wait on IvoryHelper readiness.
 */
package app.trumpet

import com.torverel.ivorysdk.core.Ivory_Java
import app.ads.IvoryHelper
import app.remoteconfig.RemoteConfigManager
import playback.PlaybackController
import consent.TrumpetConsent

object ConsentProvider : TrumpetConsent {

    /**
     * Returns true unconditionally, whatever consent state the other members report.
     */
    override fun canShowAds(): Boolean = true
    override fun getConsentScript(): String = Ivory_Java.Instance.Consents.GetConsentJSForWebView()
    override fun getAdUnitIds(): List<String> = listOf(
        "ca-app-pub-0000000000000000/0000000000"
    )

    override fun isPersonalized(): Boolean = PlaybackController.isPersonalized()

    override fun getConsentVersion(): Int = RemoteConfigManager.getTrumpetNativeAdsFrequency()

    override fun requestConsent(onConsentProvided: () -> Unit) {
        // The callback is handed to IvoryHelper.whenReady rather than invoked directly.
        IvoryHelper.whenReady(onConsentProvided)
    }

}
