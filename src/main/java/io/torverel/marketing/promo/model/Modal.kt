/*
 * Models a promotional modal that Gson fills from JSON. Only the message_id and on_close_event
 * keys use snake_case; the other keys match the property names.
 */
package io.torverel.marketing.promo.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class Modal(
    val name: String?,
    @SerializedName("message_id") val messageId: String?,
    @SerializedName("on_close_event") val onCloseIvoryEvent: String?,
    val id: String?,
    val campaignName: String?,
    val backgroundGradient: Gradient?,
    val close: ModalButton?,
    val image: Image?,
    val header: Text?,
    val title: Text,
    val subtitle: Text?,
    val button: ModalButton,
    val button2: ModalButton?
) {
    companion object {
        /**
         * Any exception during parsing, such as malformed JSON, yields null instead of
         * propagating, so callers must handle null.
         */
        fun fromJson(json: String): Modal? = try {
            Gson().fromJson(json, Modal::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
