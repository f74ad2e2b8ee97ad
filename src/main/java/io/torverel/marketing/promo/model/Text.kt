package io.torverel.marketing.promo.model

/**
 * Colors are strings such as "#1E2A4A"; backgroundColor is read only for the promo title badge.
 */
data class Text(
    val text: String?,
    val color: String?,
    val backgroundColor: String?
)
