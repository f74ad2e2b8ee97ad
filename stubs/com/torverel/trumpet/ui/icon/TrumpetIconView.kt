package com.torverel.trumpet.ui.icon

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Stand-in for the Trumpet promo SDK's icon view (the SDK can't be had here): a plain icon.
 */
class TrumpetIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val icon = ImageView(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
    var notificationBadgeEnabled = true
        private set

    fun setNotificationBadgeEnabled(enabled: Boolean) {
        notificationBadgeEnabled = enabled
    }

    fun setIconDrawableResource(resId: Int) {
        icon.setImageResource(resId)
    }

    fun setIconStyle(style: ImageView.() -> Unit) {
        icon.style()
    }
}
