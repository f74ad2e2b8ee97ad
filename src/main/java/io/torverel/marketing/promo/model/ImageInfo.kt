package io.torverel.marketing.promo.model

/**
 * Width and height are the image's own size in pixels; they give its aspect ratio before it loads.
 */
data class ImageInfo(
    val url: String?,
    val width: Int?,
    val height: Int?
)
