/*
 * Wraps a styled-attribute array obtained at construction. Lookups return 0 when an attribute is
 * unset, and recycle should be called once reading is finished.
 */
package app.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.StyleableRes
import providers.TypedArrayResourceProvider

class StyleAttributes(context: Context, attrs: AttributeSet?, @StyleableRes styleRes: IntArray) : TypedArrayResourceProvider {

    private val array: TypedArray = context.obtainStyledAttributes(
        attrs,
        styleRes
    )

    override fun getResourceId(@StyleableRes styleResId: Int): Int {
        return array.getResourceId(styleResId, 0)
    }

    override fun recycle() {
        array.recycle()
    }
}
