/*
 * An image together with a layout type string. Type lists the accepted values, padding and
 * fullBleed.
 */
package io.torverel.marketing.promo.model

data class Image(
    val type: String?,
    val image: ImageInfo
) {
    companion object {
        enum class Type(val value: String) {
            PADDING("padding"),
            FULL_BLEED("fullBleed")
        }
    }
}
