/*
 * Context helpers for dp sizes, tinted drawables and opening a url with ACTION_VIEW. dpToPx rounds
 * to the nearest pixel, so 3 dp at density 1.5 is 4.5 and becomes 5.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.math.roundToInt

/** Density-independent pixels to whole pixels. */
fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).roundToInt()

/** A copy of the drawable tinted with the colour, leaving the shared one as it is. */
fun Context.getTintedDrawable(@DrawableRes res: Int, @ColorInt color: Int): Drawable? =
    ContextCompat.getDrawable(this, res)?.mutate()?.also { DrawableCompat.setTint(it, color) }

/** Opens the store page at the url; from a non-activity context in a new task. */
fun openStoreListing(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // Starting an activity from a non-activity context without a new task makes startActivity
    // throw.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // With nothing installed to handle the url, startActivity throws ActivityNotFoundException.
    context.startActivity(intent)
}
