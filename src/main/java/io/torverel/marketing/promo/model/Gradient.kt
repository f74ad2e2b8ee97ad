/*
 * The promo background's two gradient colors, given as color strings; either may be null.
 */
package io.torverel.marketing.promo.model

data class Gradient(
    val topColor: String?,
    val bottomColor: String?
)
