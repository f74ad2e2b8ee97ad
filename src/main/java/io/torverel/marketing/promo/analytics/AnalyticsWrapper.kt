/*
 * Turns each promo or modal event into one trackEvent call on the host's provider. Every event
 * carries campaign_id and campaign_name in a Bundle, even when they are null. Button clicks add
 * url and purchases add product_id, both through the shared track helper.
 */
package io.torverel.marketing.promo.analytics

import androidx.core.os.bundleOf

/**
 * The library's events: each names the campaign (id and name) and, where there is one, the
 * button's URL or the product.
 */
internal class AnalyticsWrapper(private val provider: AnalyticsProvider) {

    fun trackModalDisplayed(campaignId: String?, campaignName: String?) =
        track("mm_modal_displayed", campaignId, campaignName)

    fun trackModalClosed(campaignId: String?, campaignName: String?) =
        track("mm_modal_closed", campaignId, campaignName)

    fun trackModalButtonClicked(campaignId: String?, campaignName: String?, url: String?) =
        track("mm_modal_button_clicked", campaignId, campaignName, "url" to url)

    fun trackModalButton2Clicked(campaignId: String?, campaignName: String?, url: String?) =
        track("mm_modal_button2_clicked", campaignId, campaignName, "url" to url)

    fun trackPromoDisplayed(campaignId: String?, campaignName: String?) =
        track("mm_promo_displayed", campaignId, campaignName)

    fun trackPromoClosed(campaignId: String?, campaignName: String?) =
        track("mm_promo_closed", campaignId, campaignName)

    fun trackPromoPurchased(campaignId: String?, campaignName: String?, productId: String) =
        track("mm_promo_purchased", campaignId, campaignName, "product_id" to productId)

    /**
     * bundleOf keeps a null campaign value as a null entry instead of dropping its key. extra,
     * when given, adds one string entry, so a button click yields three keys: campaign_id,
     * campaign_name and url.
     */
    private fun track(event: String, campaignId: String?, campaignName: String?, extra: Pair<String, String?>? = null) {
        val params = bundleOf("campaign_id" to campaignId, "campaign_name" to campaignName)
        extra?.let { params.putString(it.first, it.second) }
        provider.trackEvent(event, params)
    }
}
