/*
 * Static view geometry checks, plus a dp conversion that truncates where the Context extension
 * rounds: 3 dp at density 1.5 gives 4 here and 5 there.
 */
package util

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.ScrollView

object ViewUtils {
    /** Density-independent pixels to whole pixels, rounded down. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** Some part of the view is on screen inside the container's visible area. */
    @JvmStatic
    fun isInView(view: View, container: View): Boolean {
        val viewRect = Rect()
        val containerRect = Rect()
        // Each check short-circuits: a hidden view, or one clipped entirely off screen, is false
        // before the rectangles are compared, and the overlap must have positive area.
        return view.isShown && view.getGlobalVisibleRect(viewRect) &&
            container.getGlobalVisibleRect(containerRect) && Rect.intersects(viewRect, containerRect)
    }

    /** Some part of the view lies inside the scroll view's visible area. */
    @JvmStatic
    fun isVisibleInScrollView(view: View, scrollView: ScrollView): Boolean {
        val bounds = Rect()
        scrollView.getHitRect(bounds)
        return view.getLocalVisibleRect(bounds)
    }
}
