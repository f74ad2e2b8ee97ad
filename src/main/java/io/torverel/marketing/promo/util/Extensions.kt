/*
 * Small helpers for the promo screens: opening a link, parsing color strings, and reserving an
 * image's height before it loads.
 */
package io.torverel.marketing.promo.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import io.torverel.marketing.promo.model.ImageInfo

/** Opens the URL in the browser; from a non-activity context in a new task. */
internal fun Context.openInBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // A context that is not an activity has no task of its own, so the browser activity needs
    // NEW_TASK to start from it.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/** A color string such as "#FF8800" or "#80FF8800" as a color int. */
internal fun String.toColor(): Int = Color.parseColor(this)

/**
 * Keeps room for the image before it loads: once laid out, the view is at least as tall as the
 * image at its width. Nothing changes when the image's size is unknown.
 */
internal fun ImageView.setupMinHeightForImage(image: ImageInfo) {
    val imageWidth = image.width ?: 0
    val imageHeight = image.height ?: 0
    if (imageWidth <= 0 || imageHeight <= 0) return
    // post waits until after layout, when width is known. For example, a view 1080 wide with no
    // padding showing a 1200x600 image gets a minimum height of 1080 * 600 / 1200 = 540.
    post {
        val contentWidth = width - paddingLeft - paddingRight
        minimumHeight = contentWidth * imageHeight / imageWidth + paddingTop + paddingBottom
    }
}
