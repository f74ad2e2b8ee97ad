/*
 * Supplies screen metrics from the context's resources: screen height in pixels from display
 * metrics, and navigation bar height looked up by its system dimension name.
 */
package app.ui

import android.content.Context
import android.graphics.Point
import providers.ScreenInfoProvider

class DisplayInfo(private val context: Context) : ScreenInfoProvider {

    private fun getScreenSize(): Point {
        val screenSize = Point()
        val displayMetrics = context.resources.displayMetrics

        screenSize.x = displayMetrics.widthPixels
        screenSize.y = displayMetrics.heightPixels

        return screenSize
    }

    override fun getNavigationBarHeight(): Int {
        val res = context.resources
        // getIdentifier returns 0 when the system dimension is absent, so the height falls back to
        // 0.
        val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else 0
    }

    override fun getScreenHeight(): Int {
        return getScreenSize().y
    }
}
