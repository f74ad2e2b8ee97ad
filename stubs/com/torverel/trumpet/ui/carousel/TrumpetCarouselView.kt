package com.torverel.trumpet.ui.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torverel.trumpet.ui.icon.TrumpetIconView
import promo.PromoManager

/**
 * Stand-in for the Trumpet promo SDK's carousel (the SDK and its promo server can't be had here):
 * a title row (icon and title) over an empty horizontal list, styled by the app. Its one-letter
 * members are named as the app calls them.
 */
class TrumpetCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val titleContainer = LinearLayout(context)
    private val icon = TrumpetIconView(context)
    private val title = TextView(context)
    private val list = RecyclerView(context)
    var placement: String? = null
        private set
    var isPlaying = false
        private set

    init {
        orientation = VERTICAL
        titleContainer.addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        titleContainer.addView(title)
        addView(titleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        title.text = runCatching { PromoManager.getInstance().primaryTitle }.getOrNull()
    }

    fun setTitleContainerStyle(style: ViewGroup.() -> Unit) = titleContainer.style()

    fun setIconStyle(style: TrumpetIconView.() -> Unit) = icon.style()

    fun setTitleStyle(style: TextView.() -> Unit) = title.style()

    fun setCarouselStyle(style: RecyclerView.() -> Unit) = list.style()

    /** Sets the placement the promos are for. */
    fun H(placement: String) {
        this.placement = placement
    }

    fun J(placement: String) = H(placement)

    /** Named as the app calls it; with no promos loaded there is nothing for it to do here. */
    fun x() {
    }

    /** Starts the carousel while it is on screen. */
    fun M() {
        isPlaying = true
    }

    /** Stops it when it leaves the screen. */
    fun L() {
        isPlaying = false
    }
}
