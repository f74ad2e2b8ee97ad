package io.torverel.marketing.promo.model

/**
 * A link: the modal buttons read only the url, the promo's terms and privacy links also the text.
 */
data class ActionUrl(
    val url: String?,
    val text: String?
)
