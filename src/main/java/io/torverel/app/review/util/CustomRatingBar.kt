/*
 * A five-star rating widget built on a FrameLayout. When inflation finishes, it inflates its
 * binding, wires a click handler onto each star and shows a full rating. A tap sets the rating to
 * the tapped star's position, redraws the stars and reports the new rating to
 * onStarClickedListener.
 */
package io.torverel.app.review.util

import ac.RatingBarBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import net.syvovel.sleepsounds.R

class CustomRatingBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface OnStarClickedListener {
        fun onStarClicked(stars: Int)
    }

    /**
     * Stays null until onFinishInflate, so setRating and setupStarViews do nothing to the views
     * before then.
     */
    private var binding: RatingBarBinding? = null
    private var rating = 5
    var onStarClickedListener: OnStarClickedListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = RatingBarBinding.inflate(
            LayoutInflater.from(
                context
            ), this
        )
        // Has to run after the binding is inflated, otherwise every star reference is still null
        // and no click handler gets attached.
        setupStarViews()
        setRating(5)
    }

    private fun setRating(rating: Int) {
        this.rating = rating

        // The first star is always filled, so the lowest rating shown is one star, even for 0 or
        // negative input.
        binding?.star1?.setImageResource(R.drawable.star_filled)
        if (rating >= 2) {
            binding?.star2?.setImageResource(R.drawable.star_filled)
        } else {
            binding?.star2?.setImageResource(R.drawable.star_empty)
        }
        if (rating >= 3) {
            binding?.star3?.setImageResource(R.drawable.star_filled)
        } else {
            binding?.star3?.setImageResource(R.drawable.star_empty)
        }
        if (rating >= 4) {
            binding?.star4?.setImageResource(R.drawable.star_filled)
        } else {
            binding?.star4?.setImageResource(R.drawable.star_empty)
        }
        // The spacer is shown only at a full five-star rating and is removed from layout for any
        // lower one.
        if (rating >= 5) {
            binding?.star5?.setImageResource(R.drawable.star_filled)
            binding?.spacer?.visibility = View.VISIBLE
        } else {
            binding?.star5?.setImageResource(R.drawable.star_empty)
            binding?.spacer?.visibility = View.GONE
        }
    }

    private fun setupStarViews() {
        val childViews = arrayOf(
            binding?.star1,
            binding?.star2,
            binding?.star3,
            binding?.star4,
            binding?.star5
        )
        // The array index becomes the rating. For example, tapping star3 (index 2) gives rating 3:
        // stars one to three are filled, four and five are empty, and the spacer is gone.
        for (i in childViews.indices) {
            val view = childViews[i]
            view?.setOnClickListener { onStarViewClicked(i, this@CustomRatingBar, it) }
        }
    }

    private fun onStarViewClicked(index: Int, customRatingBar: CustomRatingBar, star: View) {
        val clickedRating = index + 1
        customRatingBar.setRating(clickedRating)
        // The listener is notified only after the stars are redrawn, and only when one has been
        // set.
        customRatingBar.onStarClickedListener?.onStarClicked(clickedRating)
    }
}
