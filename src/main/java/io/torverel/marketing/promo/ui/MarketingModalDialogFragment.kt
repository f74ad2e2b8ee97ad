/*
 * Shows a marketing modal described by a JSON string that travels in the fragment arguments.
 * show() adds the fragment under a fixed tag, but only while the activity is alive and no copy is
 * already attached. onCreate parses the JSON into a Modal and dismisses the dialog when the string
 * is blank or parsing yields null. onViewCreated then builds every view from that Modal and
 * records the display once. Every button goes through maybeHandleButtonAction, which opens a URL
 * or leaves closing to the caller. A dismissal that is not caused by a configuration change emits
 * the modal's close event.
 */
package io.torverel.marketing.promo.ui

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import io.torverel.marketing.promo.MM_MarketingPromo
import net.syvovel.sleepsounds.R
import io.torverel.marketing.promo.analytics.AnalyticsWrapper
import io.torverel.marketing.promo.databinding.MmMarketingPromoModalDialogFragmentBinding
import io.torverel.marketing.promo.model.ActionUrl
import io.torverel.marketing.promo.model.Image
import io.torverel.marketing.promo.model.Modal
import io.torverel.marketing.promo.model.ModalButton
import io.torverel.marketing.promo.util.openInBrowser
import io.torverel.marketing.promo.util.setupMinHeightForImage
import io.torverel.marketing.promo.util.toColor
import util.dpToPx

internal class MarketingModalDialogFragment : DialogFragment() {
    companion object {
        private const val TAG = "MarketingModalDialogFragment"
        private const val ARG_MODAL_JSON = "ARG_MODAL_JSON"

        /**
         * Does nothing if the activity is finishing or destroyed, or if a fragment with TAG
         * already exists. commitNowAllowingStateLoss runs the add synchronously, so a second call
         * made right after sees the first instance and is skipped. Allowing state loss avoids the
         * exception that a normal commit throws after the activity has saved its state.
         */
        fun show(activity: FragmentActivity, modalJson: String) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                val fragmentManager = activity.supportFragmentManager
                if (fragmentManager.findFragmentByTag(TAG) == null) {
                    val fragment = MarketingModalDialogFragment().apply {
                        // Keeping the JSON in the arguments lets the fragment manager restore it
                        // after recreation, where onCreate reads it again through modalJson.
                        arguments = bundleOf(ARG_MODAL_JSON to modalJson)
                    }
                    fragmentManager.beginTransaction()
                        .add(fragment, TAG)
                        .commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws a NullPointerException
     * if it is read outside that window.
     */
    private var _binding: MmMarketingPromoModalDialogFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays uninitialized when the JSON is blank or does not parse, so onViewCreated and onDismiss
     * check isInitialized before reading it.
     */
    private lateinit var modal: Modal

    /**
     * Lazy, so MM_MarketingPromo.analyticsWrapper is read on the first tracking call rather than
     * at construction.
     */
    private val analyticsWrapper: AnalyticsWrapper by lazy { MM_MarketingPromo.analyticsWrapper }

    override fun getTheme(): Int {
        return R.style.mm_marketing_promo_modal_dialog_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelling off, back presses and outside taps do not dismiss; the dialog closes
        // only through close().
        setCancelable(false)
        // Copying into a local val lets the compiler smart-cast the custom getter's result after
        // the blank check.
        val modalJson = modalJson
        if (modalJson.isNullOrBlank()) {
            dismissAllowingStateLoss()
            return
        }
        val modal = Modal.fromJson(modalJson)
        if (modal != null) {
            this.modal = modal
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MmMarketingPromoModalDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dismissed dialog whose modal did not parse builds nothing.
        if (!::modal.isInitialized) return
        afterViews()

        // A null saved state means this is a fresh display rather than a recreation, so rotating
        // the screen does not record a second display.
        if (savedInstanceState == null) {
            analyticsWrapper.trackModalDisplayed(modal.id, modal.campaignName)
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is the screen width capped at 356dp. At density 3, 356dp is 1068px, so a
        // 1080px screen gets 1068. At density 2, 356dp is 712px, so a 720px screen gets 712. This
        // is set in onStart, after the dialog window exists.
        val desiredWidth = resources.displayMetrics.widthPixels.coerceAtMost(
            requireContext().dpToPx(356f)
        )
        val desiredHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(desiredWidth, desiredHeight)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A null activity makes the comparison false, so no event is sent then either; a modal
        // without onCloseIvoryEvent also sends nothing.
        if (::modal.isInitialized && activity?.isChangingConfigurations == false) {
            modal.onCloseIvoryEvent?.let {
                // We only dispatch an event when this is not "dismiss due to configuration changes"
                MM_MarketingPromo.emitEvent { emitIvoryEvent(it) }
            }
        }
        super.onDismiss(dialog)
    }

    /**
     * @return `true` if the button action is successfully handled, or `false` otherwise.
     */
    private fun maybeHandleButtonAction(button: ModalButton?): Boolean {
        // Only the OPEN_URL action with a non-blank URL is handled: it opens the browser, closes
        // the dialog and returns true. A null button, a blank or other action, or a blank URL
        // returns false, and the caller decides what to do.
        if (button != null) {
            val action: String? = button.action
            val actionUrl: ActionUrl? = button.actionUrl
            val url: String? = actionUrl?.url
            if (!action.isNullOrBlank()) {
                when (action) {
                    ModalButton.Companion.Action.OPEN_URL.value -> {
                        if (!url.isNullOrBlank()) {
                            requireContext().openInBrowser(url)
                            close()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Every setup step reads both modal and binding, so this runs only after the modal was parsed
     * and the view was inflated.
     */
    private fun afterViews() {
        setupRoundedCorners()
        setupBackground()
        setupCloseButton()
        setupHeaderImage()
        setupHeaderTitle()
        setupTitle()
        setupSubtitle()
        setupButtons()
    }

    private fun setupRoundedCorners() {
        with(binding.root) {
            // Clipping to the outline makes children, such as a full-bleed header image, respect
            // the rounded corners as well.
            clipToOutline = true
            outlineProvider = RoundedCornersOutlineProvider(this)
        }
    }

    /**
     * Equal top and bottom colors give a solid color, different ones a top-to-bottom gradient, and
     * a single present color a solid fill. With neither color, or no gradient at all, the layout's
     * own background stays.
     */
    private fun setupBackground() {
        val backgroundGradient = modal.backgroundGradient
        if (backgroundGradient != null) {
            val topColor = backgroundGradient.topColor
            val bottomColor = backgroundGradient.bottomColor
            if (!topColor.isNullOrBlank() && !bottomColor.isNullOrBlank()) {
                if (topColor == bottomColor) {
                    binding.root.setBackgroundColor(topColor.toColor())
                } else {
                    val gradientBackground = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(
                            topColor.toColor(),
                            bottomColor.toColor(),
                        )
                    )
                    binding.root.background = gradientBackground
                }
            } else if (!topColor.isNullOrBlank()) {
                binding.root.setBackgroundColor(topColor.toColor())
            } else if (!bottomColor.isNullOrBlank()) {
                binding.root.setBackgroundColor(bottomColor.toColor())
            }
        }
    }

    private fun setupCloseButton() {
        val close = modal.close
        if (close != null) {
            close.textColor?.let {
                // Tints the close icon with the close entry's textColor.
                binding.closeButton.imageTintList = ColorStateList.valueOf(it.toColor())
            }
            binding.closeButton.setOnClickListener {
                // When the close entry carries a URL action, the browser opens and closes the
                // dialog, and trackModalClosed is not recorded.
                if (!maybeHandleButtonAction(modal.close)) {
                    analyticsWrapper.trackModalClosed(modal.id, modal.campaignName)
                    this.close()
                }
            }
        } else {
            binding.closeButton.visibility = View.GONE
        }
    }

    private fun setupHeaderImage() {
        val image = modal.image
        // A PADDING image gets the horizontal content padding plus a top inset, and a FULL_BLEED
        // image gets none. Any other type keeps the layout's padding.
        if (image != null) {
            when (image.type) {
                Image.Companion.Type.PADDING.value -> {
                    binding.headerImage.setPaddingRelative(
                        resources.getDimensionPixelSize(R.dimen.mm_marketing_promo_modal_content_padding_horizontal),
                        resources.getDimensionPixelSize(R.dimen.mm_marketing_promo_modal_image_padding_top),
                        resources.getDimensionPixelSize(R.dimen.mm_marketing_promo_modal_content_padding_horizontal),
                        0,
                    )
                }
                Image.Companion.Type.FULL_BLEED.value -> {
                    binding.headerImage.setPaddingRelative(0, 0, 0, 0)
                }
            }
            binding.headerImage.setupMinHeightForImage(image.image)
            // Glide.with(this) ties the request to this fragment's lifecycle, so the load is
            // dropped when the fragment goes away.
            Glide.with(this)
                .load(image.image.url)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.headerImage)
        }
    }

    private fun setupHeaderTitle() {
        val header = modal.header
        if (header != null) {
            binding.headerTitleText.visibility = View.VISIBLE
            // With no color given, the header text falls back to black, as do the title, subtitle
            // and button texts below.
            binding.headerTitleText.setTextColor(header.color?.toColor() ?: Color.BLACK)
            binding.headerTitleText.text = header.text
            // When a header is shown, the title text size becomes 20sp.
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        } else {
            binding.headerTitleText.visibility = View.GONE
        }
    }

    private fun setupTitle() {
        // The title is always shown, since modal.title is read without a null check.
        binding.titleText.setTextColor(modal.title.color?.toColor() ?: Color.BLACK)
        binding.titleText.text = modal.title.text
    }

    private fun setupSubtitle() {
        val subtitle = modal.subtitle
        if (subtitle != null) {
            binding.subtitleText.setTextColor(subtitle.color?.toColor() ?: Color.BLACK)
            binding.subtitleText.text = subtitle.text
        } else {
            binding.subtitleText.visibility = View.GONE
        }
    }

    private fun setupButtons() {
        val button = modal.button
        val button2 = modal.button2
        // A second button is used only if it exists and has non-blank text; a button2 with blank
        // text falls back to single-button mode.
        val showDualButtons = button2 != null && !button2.text.isNullOrBlank()
        if (showDualButtons) {
            binding.buttonsContainer.setPaddingRelative(0, 0, 0, 0)
            binding.leftButton.visibility = View.VISIBLE
            setupButton(
                container = binding.leftButton,
                textView = binding.leftButtonText,
                gradientTopColor = button.backgroundGradient?.topColor ?: button.backgroundColor,
                gradientBottomColor = button.backgroundGradient?.bottomColor ?: button.backgroundColor,
                cornerRadiusDp = button.cornerRadius ?: 0,
                textColor = button.textColor,
                text = button.text
            ) {
                // The click is tracked before the action runs, so a click that opens a URL is
                // counted too.
                analyticsWrapper.trackModalButtonClicked(modal.id, modal.campaignName, button.actionUrl?.url)
                if (!maybeHandleButtonAction(button)) {
                    close()
                }
            }
            binding.rightButton.visibility = View.VISIBLE
            setupButton(
                container = binding.rightButton,
                textView = binding.rightButtonText,
                gradientTopColor = button2?.backgroundGradient?.topColor ?: button2?.backgroundColor,
                gradientBottomColor = button2?.backgroundGradient?.bottomColor ?: button2?.backgroundColor,
                cornerRadiusDp = button2?.cornerRadius ?: 0,
                textColor = button2?.textColor,
                text = button2?.text
            ) {
                // The right button reports through its own analytics event, separate from the left
                // one.
                analyticsWrapper.trackModalButton2Clicked(modal.id, modal.campaignName, button2?.actionUrl?.url)
                if (!maybeHandleButtonAction(button2)) {
                    close()
                }
            }
        } else {
            // In single-button mode the container gets horizontal and bottom padding; dual mode
            // clears the padding to zero.
            binding.buttonsContainer.setPaddingRelative(
                resources.getDimensionPixelSize(R.dimen.mm_marketing_promo_modal_content_padding_horizontal),
                0,
                resources.getDimensionPixelSize(R.dimen.mm_marketing_promo_modal_content_padding_horizontal),
                resources.getDimensionPixelSize(R.dimen.mm_marketing_promo_modal_single_button_mode_padding_bottom),
            )
            binding.leftButton.visibility = View.VISIBLE
            setupButton(
                container = binding.leftButton,
                textView = binding.leftButtonText,
                gradientTopColor = button.backgroundGradient?.topColor ?: button.backgroundColor,
                gradientBottomColor = button.backgroundGradient?.bottomColor ?: button.backgroundColor,
                cornerRadiusDp = button.cornerRadius ?: 0,
                textColor = button.textColor,
                text = button.text
            ) {
                analyticsWrapper.trackModalButtonClicked(modal.id, modal.campaignName, button.actionUrl?.url)
                if (!maybeHandleButtonAction(button)) {
                    close()
                }
            }
            binding.rightButton.visibility = View.GONE
        }
    }

    /**
     * @param cornerRadiusDp When this function is called,
     * it is assumed the `cornerRadiusDp` has been sanitized (e.g., null is sanitized to `0`).
     */
    private fun setupButton(
        container: View,
        textView: TextView,
        gradientTopColor: String?,
        gradientBottomColor: String?,
        cornerRadiusDp: Int,
        textColor: String?,
        text: String?,
        onClick: View.OnClickListener,
    ) {
        // Without rounded corners and with a single color, a plain background color is enough
        when (gradientTopColor == gradientBottomColor && cornerRadiusDp == 0) {
            // A missing color becomes 0, which is fully transparent, so a button with no colors
            // and no radius gets a transparent background.
            true -> container.setBackgroundColor(gradientTopColor?.toColor() ?: 0)
            false -> {
                // Any radius or any color difference takes this path. For example, cornerRadiusDp
                // 8 at density 2 gives a 16px radius, and equal colors still give an even fill.
                val buttonBackground = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        gradientTopColor?.toColor() ?: 0,
                        gradientBottomColor?.toColor() ?: 0,
                    )
                ).apply {
                    cornerRadius = requireContext().dpToPx(cornerRadiusDp.toFloat()).toFloat()
                }
                container.background = buttonBackground
            }
        }
        textView.setTextColor(textColor?.toColor() ?: Color.BLACK)
        textView.text = text
        container.setOnClickListener(onClick)
    }

    private val modalJson: String?
        get() {
            // Null when the fragment has no arguments or no JSON was stored; onCreate then
            // dismisses.
            return arguments?.getString(ARG_MODAL_JSON, null)
        }

    private fun close() {
        // Allowing state loss keeps this from throwing when the activity has already saved its
        // state, for example after the browser was opened.
        dismissAllowingStateLoss()
    }
}
