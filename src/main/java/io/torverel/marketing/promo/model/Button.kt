/*
 * A promo button as Gson maps it from JSON: the keys color and buttonColor fill textColor and
 * backgroundColor. Action lists the action strings the JSON may carry, such as openPaymentTray for
 * buying a product.
 */
package io.torverel.marketing.promo.model

import com.google.gson.annotations.SerializedName

/**
 * The promo's buttons. Unlike ModalButton, actionUrl is the URL string itself.
 */
data class Button(
    val action: String?,
    val actionUrl: String?,
    val text: String?,
    @SerializedName("color") val textColor: String?,
    @SerializedName("buttonColor") val backgroundColor: String?,
    val cornerRadius: Int?
) {
    companion object {
        enum class Action(val value: String) {
            OPEN_URL("openUrl"),
            PURCHASE_PRODUCT("openPaymentTray")
        }
    }
}
