/*
 * The full-screen promo as Gson parses it from JSON: campaign identity, colors, buttons, header,
 * texts, feature rows, product, prices and legal links. The nested Feature and Container types map
 * their own JSON objects. fromJson returns null instead of throwing on bad input.
 */
package io.torverel.marketing.promo.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class Promo(
    val name: String?,
    val id: String?,
    val campaignName: String?,
    @SerializedName("on_close_event") val onCloseIvoryEvent: String?,
    val backgroundGradient: Gradient?,
    val bottomContainer: Container?,
    val close: Button?,
    val restore: Button?,
    val header: Image?,
    val title: Text,
    val subtitle: Text?,
    val features: List<Feature>?,
    val promoProduct: Product?,
    val promoTitle: Text?,
    val promoSubtitle: Text?,
    val promoSubtitleRegularPrice: Text?,
    val promoSubtitlePromoPrice: Text?,
    val promoButton: Button?,
    val legalInfo: Text?,
    val legalInfoLinks: Text?,
    val termsOfService: ActionUrl?,
    val privacyPolicy: ActionUrl?
) {
    data class Feature(
        val image: ImageInfo,
        val title: String?,
        val subtitle: String?
    )

    data class Container(
        val color: String
    )

    companion object {
        /**
         * Any parse exception yields null, as for Modal.
         */
        fun fromJson(json: String): Promo? = try {
            // A new Gson on each call. Fields map by their Kotlin names unless @SerializedName
            // gives another key.
            Gson().fromJson(json, Promo::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
