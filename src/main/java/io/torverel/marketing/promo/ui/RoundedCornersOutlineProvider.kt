/*
 * Supplies a rounded-rectangle outline matching the view's current size at each call. The radius
 * is read once, at construction, from the modal corner dimension, while width and height are read
 * every time, so the outline follows resizes.
 */
package io.torverel.marketing.promo.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import net.syvovel.sleepsounds.R

/**
 * The view's bounds with the modal's corner radius, for clipping the modal's content.
 */
internal class RoundedCornersOutlineProvider(view: View) : ViewOutlineProvider() {
    private val radius = view.resources.getDimension(R.dimen.mm_marketing_promo_modal_corner_radius)

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
