/*
 * Hides a list of views, then slides each in from the right in list order, 50 ms apart, making it
 * visible when its animation ends.
 */
package app.ads

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import net.syvovel.sleepsounds.R

fun List<View?>.hideAndStaggerIn() {
    this.forEach { it?.visibility = View.INVISIBLE }
    var counter = 0L

    // Delays count only non-null views: three views start at 0, 50 and 100 ms.
    filterNotNull().forEach {
        it.postDelayed(
            {
                slideInRight(it)
            },
            counter,
        )
        counter += 50
    }
}

private fun slideInRight(view: View) {
    AnimationUtils.loadAnimation(view.context, R.anim.slide_in_right_fast).let {
        it.setAnimationListener(
            object : AnimationAdapter() {
                override fun onAnimationEnd(animation: Animation?) {
                    // The view becomes VISIBLE only once its animation has ended.
                    view.visibility = View.VISIBLE
                }
            },
        )
        view.startAnimation(it)
    }
}
