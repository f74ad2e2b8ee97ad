/*
 * Resolves a colour resource for the activity's theme and sets it on the window's status bar.
 */
package util

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarHelper {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorRes colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}
