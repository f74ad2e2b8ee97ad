/*
 * Holds the colours and rate button drawable that RatingPromptDialog applies; every field has a
 * default, and a null rateButtonTintColor leaves the button background untinted.
 */
package rating

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import net.syvovel.sleepsounds.R

data class RatingPromptStyle(

    @ColorInt
    val backgroundColor: Int = Color.WHITE,

    @ColorInt
    val titleColor: Int = Color.BLACK,

    @DrawableRes
    val rateButtonBackground: Int = R.drawable.rate_button_background,

    @ColorInt
    val rateButtonTintColor: Int? = null,

    @ColorInt
    val rateButtonTextColor: Int = Color.WHITE,

    @ColorInt
    val notNowTextColor: Int = Color.parseColor("#838383"),

    )
