/*
 * Keeps a footer pinned to the bottom of the screen and a header pinned to the top while content
 * scrolls, telling the presentation when to stick or unstick each one and how far to shift it. The
 * layout callbacks onFooterLayout, onFooterTopChanged and onHeaderLayout record positions, and
 * onScrolled re-evaluates both views for each scroll position. applyStyleRes records how far the
 * screen's top offset moved, and footer positions reported afterwards are corrected by that
 * change.
 */
package sticky

import androidx.annotation.StyleableRes
import presentation.StickyScrollPresentation
import providers.ScreenInfoProvider
import providers.TypedArrayResourceProvider

class StickyFooterController(
  private val presentation: StickyScrollPresentation,
  private val screenInfo: ScreenInfoProvider,
  private val typedArrays: TypedArrayResourceProvider,
) {
  private var footerLocation: Int = 0
  /**
   * Shift that keeps the footer at the screen bottom once scrollY is added to it, derived as
   * screenHeight - footerLocation - footerHeight.
   */
  private var stickyOffset: Int = 0
  private val screenHeight: Int = screenInfo.screenHeight()
  private var footerHeight: Int = 0
  private var offsetDelta: Int = 0
  private var headerTop: Int = 0
  var previousTop: Int = screenInfo.topOffset()
  private var footerSticky: Boolean = false
  private var headerSticky: Boolean = false
  var isScrollStarted: Boolean = false

  private fun updateFooter(scrollY: Int) {
    // Unsticks once the footer's own position has scrolled fully into view. With screenHeight
    // 1000, footerLocation 1500 and footerHeight 100 the threshold is 600; at scrollY 200 the
    // shift is -600 + 200 = -400, putting the footer top at 1300 - 400 = 900, the screen bottom,
    // and past scrollY 600 it unsticks.
    footerSticky = if (scrollY > (footerLocation - screenHeight + footerHeight)) {
      presentation.unstickFooter()
      false
    } else {
      presentation.stickFooter(stickyOffset + scrollY)
      true
    }
  }

  private fun updateHeader(scrollY: Int) {
    // Sticks once scrolled past the header's top, shifting it by the overshoot: headerTop 300 and
    // scrollY 450 give a shift of 150.
    headerSticky = if (scrollY > headerTop) {
      presentation.stickHeader(scrollY - headerTop)
      true
    } else {
      presentation.unstickHeader()
      false
    }
  }

  fun onFooterLayout(measuredHeight: Int?, initialStickyFooterLocation: Int) {
    // A null height keeps the previously measured one.
    if (measuredHeight != null) {
      this.footerHeight = measuredHeight
    }
    this.footerLocation = initialStickyFooterLocation - offsetDelta
    stickyOffset = screenHeight - this.footerLocation - this.footerHeight
    // Only sticks when the footer starts below the visible bottom; it never unsticks here.
    if (this.footerLocation > screenHeight - this.footerHeight) {
      presentation.stickFooter(stickyOffset)
      footerSticky = true
    }
  }

  fun setHeaderTop(headerTop: Int?) {
    // Null is treated as a top of 0, so the header sticks as soon as scrollY is positive.
    if (headerTop == null) {
      this.headerTop = 0
    } else {
      this.headerTop = headerTop
    }
  }

  fun applyStyleRes(@StyleableRes headerRes: Int, @StyleableRes footerRes: Int) {
    val newTop = screenInfo.topOffset()
    // Positive when the top offset shrank since the previous call or construction; it is
    // subtracted from footer positions reported afterwards.
    offsetDelta = previousTop - newTop
    previousTop = newTop
    val headerResId = typedArrays.getResourceId(headerRes)
    // A resource id of 0 means the attribute had no resource, so the presentation keeps its
    // current one.
    if (headerResId != 0) {
      presentation.setHeaderResource(headerResId)
    }
    val footerResId = typedArrays.getResourceId(footerRes)
    if (footerResId != 0) {
      presentation.setFooterResource(footerResId)
    }
    // Recycled only after both ids have been read.
    typedArrays.recycle()
  }

  fun onScrolled(scrollY: Int) {
    // Once set, footer top changes skip the initial stick check in onFooterLayout and only
    // recompute location and offset.
    isScrollStarted = true
    updateFooter(scrollY)
    updateHeader(scrollY)
  }

  fun onFooterTopChanged(footerTop: Int) {
    if (isScrollStarted) {
      footerLocation = footerTop - offsetDelta
      stickyOffset = screenHeight - footerLocation - footerHeight
    } else {
      onFooterLayout(footerHeight, footerTop)
    }
    // Re-evaluated against the current scroll so a moved footer does not wait for the next scroll
    // event.
    updateFooter(presentation.currentScrollY())
  }

  fun onHeaderLayout(headerTop: Int) {
    setHeaderTop(headerTop)
    updateHeader(presentation.currentScrollY())
  }
}
