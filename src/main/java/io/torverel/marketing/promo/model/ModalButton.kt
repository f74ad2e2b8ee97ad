/*
 * Models a modal button read from JSON: its text, colours, optional image, gradient, corner radius
 * and an action string. The color and buttonColor keys fill textColor and backgroundColor.
 */
package io.torverel.marketing.promo.model

import com.google.gson.annotations.SerializedName

data class ModalButton(
    val action: String?,
    val actionUrl: ActionUrl?,
    val text: String?,
    @SerializedName("color") val textColor: String?,
    val image: ImageInfo?,
    @SerializedName("buttonColor") val backgroundColor: String?,
    val backgroundGradient: Gradient?,
    val cornerRadius: Int?
) {
    companion object {
        /**
         * Lists the wire strings an action may carry. Because action stays a raw String, callers
         * compare it to value; for example, "openPaymentTray" means PURCHASE_PRODUCT.
         */
        enum class Action(val value: String) {
            OPEN_URL("openUrl"),
            PURCHASE_PRODUCT("openPaymentTray")
        }
    }
}
