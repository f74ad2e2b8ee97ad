/*
 * Shows a rating prompt as a dialog fragment, styled by a RatingPromptStyle and reporting to an
 * optional RatingManager.RatingListener. The companion show puts style and listener on a fresh
 * instance before handing it to the fragment manager. onViewCreated then fills the title, star bar
 * and buttons and records that the prompt was shown. More than three stars or the rate button mark
 * the prompt as rated, open the store listing and dismiss; fewer stars or the not-now button only
 * dismiss. On every dismissal the listener gets onError unless the prompt was rated, and analytics
 * hears of the dismissal.
 */
package rating

import databinding.RatingPromptBinding
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.review.RatingManager
import util.dpToPx
import util.getTintedDrawable
import util.openStoreListing
import net.syvovel.sleepsounds.R
import io.torverel.app.review.util.CustomRatingBar
import config.RatingPromptAction
import tracking.SessionTracker
import kotlin.math.min

internal class RatingPromptDialog : DialogFragment() {

    /**
     * Replaced by show before the dialog is added; otherwise the RatingPromptStyle defaults apply.
     */
    private var style = RatingPromptStyle()

    private var listener: RatingManager.RatingListener? = null

    /**
     * Null until onCreateView inflates the layout, so every setup step reaches views through safe
     * calls.
     */
    private var binding: RatingPromptBinding? = null

    /**
     * Set only by rateNow and read in onDismiss to choose whether the listener hears onError.
     */
    private var rated = false

    companion object {

        fun show(
            activity: FragmentActivity,
            style: RatingPromptStyle,
            listener: RatingManager.RatingListener?
        ) {
            // Skips adding the fragment to an activity that is already going away.
            if (!activity.isDestroyed && !activity.isFinishing) {
                val dialog = RatingPromptDialog()
                dialog.style = style
                dialog.listener = listener
                dialog.show(
                    activity.supportFragmentManager,
                    "ratingPrompt"
                )
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Removes the title bar; the window feature has to be requested before the dialog content
        // is set.
        dialog.window?.requestFeature(
            Window.FEATURE_NO_TITLE
        )

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RatingPromptBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Low-star and not-now dismissals leave rated false, so both reach onError here.
        if (!rated) {
            listener?.onError()
        }

        RatingManager.analyticsWrapper.onPromptDismissed()
    }

    private fun onRateClicked(view: View) {
        rateNow()

        RatingManager.analyticsWrapper.onRateTapped()

        // rateNow has already asked for the dismissal; because rated is true, onDismiss will not
        // call onError.
        listener?.onDismissed()
    }

    private fun onNotNowClicked(view: View) {
        context?.let { SessionTracker.setPromptDeclined(it) }
        dismissAllowingStateLoss()

        RatingManager.analyticsWrapper.onNotNowTapped()
    }

    override fun onStart() {
        super.onStart()

        val displayWidth = resources.displayMetrics.widthPixels
        // Caps the width at 340 dp: if 340 dp comes to 1020 px on a 1080 px display, the dialog is
        // 1020 px wide; on a 900 px display it takes the full 900.
        val maxDialogWidth = min(
            displayWidth,
            requireContext().dpToPx(340f)
        )

        dialog?.window?.let { window ->
            window.setLayout(
                maxDialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            window.setBackgroundDrawable(
                requireContext().getTintedDrawable(
                    R.drawable.dialog_background,
                    style.backgroundColor
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupTitle()
        setupRatingBar()
        setupButtons()

        // Without an attached context, the shown-prompt record and the analytics event are
        // skipped.
        val context = context ?: return

        SessionTracker.recordPromptShown(context)

        RatingManager.analyticsWrapper.onPromptShown()
    }

    private fun setupRatingBar() {
        binding?.ratingBar?.onStarClickedListener =
            object : CustomRatingBar.OnStarClickedListener {
                override fun onStarClicked(stars: Int) {

                    RatingManager.analyticsWrapper.onStarSelected(stars)

                    // Four or five stars lead to the store listing, lower ratings just close the prompt
                    if (stars > 3) {
                        rateNow()

                        listener?.onDismissed()
                    } else {
                        // rated stays false on this path, so the listener gets onError when
                        // onDismiss runs.
                        dismissAllowingStateLoss()
                    }
                }
            }
    }

    private fun rateNow() {
        // Set before the context check so that the dismissal below already sees the prompt as
        // rated.
        rated = true

        val context = context ?: return

        SessionTracker.setRated(context)
        openStoreListing(context, RatingManager.app.getStoreUrl())

        dismissAllowingStateLoss()
    }

    private fun setupButtons() {
        binding?.rateButton?.apply {

            // With a tint colour the background drawable is tinted; without one the drawable
            // resource is used as it is.
            if (style.rateButtonTintColor != null) {
                background = requireContext().getTintedDrawable(
                    style.rateButtonBackground,
                    style.rateButtonTintColor!!
                )
            } else {
                setBackgroundResource(style.rateButtonBackground)
            }
            setTextColor(style.rateButtonTextColor)

            setOnClickListener { onRateClicked(it) }

            // This return leaves setupButtons itself, so without a context the label and the
            // not-now button below are not set up.
            val context = this@RatingPromptDialog.context ?: return

            val config = RatingManager.loadRatingConfig(context)

            // With no stored config or no action in it, the label falls back to RATE.
            val action = config?.promptAction ?: RatingPromptAction.RATE

            // Labels marked formatsAppName take the app name as a format argument.
            text =
                if (action.formatsAppName) {
                    getString(
                        action.labelRes,
                        RatingManager.app.name
                    )
                } else {
                    getString(action.labelRes)
                }
        }

        binding?.notNowButton?.apply {
            setTextColor(style.notNowTextColor)
            setOnClickListener { onNotNowClicked(it) }
        }
    }

    private fun setupTitle() {
        binding?.titleText?.apply {
            text = getString(
                R.string.rating_prompt_title,
                RatingManager.app.name
            )

            setTextColor(style.titleColor)
        }
    }

}
