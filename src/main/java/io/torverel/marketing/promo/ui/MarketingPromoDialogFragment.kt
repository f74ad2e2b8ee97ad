/*
 * Shows a full-screen promotional dialog built from a promo JSON passed in the fragment arguments,
 * styling each section from the parsed Promo and falling back to fixed colours where a value is
 * absent. onCreate parses the JSON, onViewCreated creates the billing wrapper and runs every setup
 * step, and once the wrapper reports setup finished the promo product is queried. A matching
 * result is stored, and the price and promo button are rebuilt on the main thread. Buttons either
 * run their configured action or fall back to closing, restoring or purchasing, which are reported
 * as MM_MarketingPromo events rather than handled here; show() refuses to add a second instance
 * while one is registered under its tag.
 */
package io.torverel.marketing.promo.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import billing.paywall.BillingClientWrapper
import billing.paywall.PriceCalculator.billingPeriodDays
import billing.paywall.PriceCalculator.cheapestPrice
import billing.paywall.PriceCalculator.currencyCode
import billing.paywall.PriceCalculator.isMonthlyPeriod
import billing.paywall.PriceCalculator.isWeeklyPeriod
import billing.paywall.PriceCalculator.isYearlyPeriod
import billing.paywall.PriceCalculator.price
import billing.paywall.PriceCalculator.priceMicros

import util.dpToPx

import io.torverel.marketing.promo.MM_MarketingPromo
import net.syvovel.sleepsounds.R
import io.torverel.marketing.promo.databinding.MmMarketingPromoDialogFragmentBinding
import io.torverel.marketing.promo.databinding.MmMarketingPromoFeatureBinding
import io.torverel.marketing.promo.model.Button
import io.torverel.marketing.promo.model.Promo
import io.torverel.marketing.promo.util.openInBrowser
import io.torverel.marketing.promo.util.setupMinHeightForImage
import io.torverel.marketing.promo.util.toColor

import java.text.NumberFormat
import java.util.Currency

import kotlin.math.ceil
import kotlin.math.floor

internal class MarketingPromoDialogFragment : DialogFragment(), BillingClientWrapper.BillingListener {

    private var _binding: MmMarketingPromoDialogFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since the backing field is null
     * outside that window.
     */
    private val binding: MmMarketingPromoDialogFragmentBinding
        get() = _binding!!
    /**
     * Stays uninitialized when the arguments hold no parsable promo, which is why onViewCreated
     * and onDismiss check isInitialized before touching it.
     */
    private lateinit var promo: Promo
    /**
     * Null until a product query returns a match, so setupPromoPrice does nothing and
     * setupPromoButton substitutes "0" until then.
     */
    private var promoProductDetails: ProductDetails? = null
    /**
     * Created per view in onViewCreated and destroyed in onDestroyView, so each view owns one
     * wrapper.
     */
    private var billingManager: BillingClientWrapper? = null

    private val analyticsWrapper by lazy { MM_MarketingPromo.analyticsWrapper }
    private val mainThread by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Defaults to false when the arguments or the key are missing, keeping the restore button
     * eligible to show.
     */
    private val hideRestoreButton: Boolean
        get() = arguments?.getBoolean(ARG_HIDE_RESTORE_BUTTON, false) ?: false

    override fun getTheme(): Int = R.style.mm_marketing_promo_dialog_fragment

    /**
     * A missing, blank or unparsable promo dismisses the dialog immediately; the early returns
     * leave promo unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val promoJson = getPromoJson()
        if (promoJson.isNullOrBlank()) {
            dismissAllowingStateLoss()
            return
        }
        val parsed = Promo.fromJson(promoJson)
        if (parsed == null) {
            dismissAllowingStateLoss()
            return
        }
        promo = parsed
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MmMarketingPromoDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it happens here rather than after the view exists.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        return dialog
    }

    override fun onDestroyView() {
        // The wrapper is torn down together with the view, so a later recreation builds a fresh
        // one in onViewCreated.
        super.onDestroyView()
        billingManager?.destroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Forces the dialog window to fill the screen on a white background, whatever size the
        // theme would give it.
        dialog?.window?.let { window ->
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dismissed dialog whose promo did not parse builds nothing.
        if (!::promo.isInitialized) return
        billingManager = BillingClientWrapper(requireContext(), "", this)
        afterViews()
        // On recreation after a configuration change the saved state is non-null, so the displayed
        // event and the purchase preparation fire only on the first creation.
        if (savedInstanceState == null) {
            analyticsWrapper.trackPromoDisplayed(promo.id, promo.campaignName)
            getPromoProductId()?.let { productId ->
                MM_MarketingPromo.emitEvent { onPreparePurchase(productId) }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        val activity = activity
        // A dismissal caused by a configuration change, such as rotation, is not treated as the
        // user closing the promo, so no close event is emitted then.
        if (::promo.isInitialized && activity != null && !activity.isChangingConfigurations) {
            promo.onCloseIvoryEvent?.let { event ->
                MM_MarketingPromo.emitEvent { emitIvoryEvent(event) }
            }
        }
        super.onDismiss(dialog)
    }

    /**
     * Runs as a BillingListener callback. The same product id is queried both as a subscription
     * and as a one-time product, and both answers go through handleQueryResponse; without a
     * product id nothing is queried.
     */
    override fun onBillingClientSetupFinished() {
        val productId = getPromoProductId() ?: return
        billingManager?.queryProductDetailsAsync(BillingClient.ProductType.SUBS, listOf(productId)) { result, detailsList ->
            handleQueryResponse(result, detailsList)
        }
        billingManager?.queryProductDetailsAsync(BillingClient.ProductType.INAPP, listOf(productId)) { result, detailsList ->
            handleQueryResponse(result, detailsList)
        }
    }

    override fun onPurchasesUpdated(purchases: List<Purchase>, isFreshPurchase: Boolean) {}

    fun onConsumeFinished(token: String?, result: Int) {}

    override fun onNetworkErrorDuringPurchase() {}

    override fun onErrorDuringPurchase(errorCode: Int) {}

    /**
     * Each setup step reads only promo and promoProductDetails. setupPromoPrice and
     * setupPromoButton run again from handleQueryResponse once details arrive, so they must cope
     * with being called more than once.
     */
    private fun afterViews() {
        setupBackground()
        setupRestoreButton()
        setupCloseButton()
        setupHeaderImage()
        setupBottomContentBackground()
        setupTitle()
        setupSubtitle()
        setupFeatures()
        setupPromoTitle()
        setupPromoPrice()
        setupPromoButton()
        setupLegalInfo()
        setupTermsAndPrivacy()
    }

    private fun handleQueryResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        // Non-OK responses are dropped silently, leaving the price hidden and the button text
        // using "0".
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The view updates are posted to the main looper so they run on the UI thread whatever
            // thread delivers the query callback. If both queries match, the later one overwrites
            // the stored details.
            mainThread.post {
                val productId = getPromoProductId()
                val productDetails = productDetailsList.firstOrNull { it.productId == productId }
                if (productDetails != null) {
                    promoProductDetails = productDetails
                    setupPromoPrice()
                    setupPromoButton()
                }
            }
        }
    }

    private fun getPromoJson(): String? = arguments?.getString(ARG_PROMO_JSON, null)

    /**
     * The id is trimmed before use, so surrounding whitespace in the JSON does not affect queries
     * or events.
     */
    private fun getPromoProductId(): String? = promo.promoProduct?.productId?.trim()

    /**
     * Two blank colours leave the background untouched. Only one colour present, or both equal,
     * gives a solid fill; two different colours give a top-to-bottom gradient. Example: top
     * "#FF0000" with a blank bottom paints solid red.
     */
    private fun setupBackground() {
        val backgroundGradient = promo.backgroundGradient ?: return
        val topColor = backgroundGradient.topColor
        val bottomColor = backgroundGradient.bottomColor

        if (topColor.isNullOrBlank() || bottomColor.isNullOrBlank()) {
            if (!topColor.isNullOrBlank()) {
                binding.contentContainer.setBackgroundColor(topColor.toColor())
            } else if (!bottomColor.isNullOrBlank()) {
                binding.contentContainer.setBackgroundColor(bottomColor.toColor())
            }
        } else {
            if (topColor == bottomColor) {
                binding.contentContainer.setBackgroundColor(topColor.toColor())
            } else {
                binding.contentContainer.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(topColor.toColor(), bottomColor.toColor())
                )
            }
        }
    }

    private fun setupBottomContentBackground() {
        val bottomContainerColor = promo.bottomContainer ?: return
        binding.bottomContentContainer.setBackgroundColor(bottomContainerColor.color.toColor())
    }

    private fun setupCloseButton() {
        // A missing close config hides the button entirely; a present one closes the dialog unless
        // its configured action takes over the click.
        val closeConfig = promo.close
        if (closeConfig == null) {
            binding.closeButton.visibility = View.GONE
            return
        }
        closeConfig.textColor?.let {
            binding.closeButton.imageTintList = ColorStateList.valueOf(it.toColor())
        }
        binding.closeButton.setOnClickListener {
            // The close event is tracked only on this fallback path, not when a configured action
            // handled the click.
            if (!maybeHandleButtonAction(closeConfig)) {
                analyticsWrapper.trackPromoClosed(promo.id, promo.campaignName)
                close()
            }
        }
    }

    private fun setupFeatures() {
        val features = promo.features
        if (features.isNullOrEmpty()) {
            binding.featuresContainer.visibility = View.GONE
            return
        }
        binding.featuresContainer.visibility = View.VISIBLE

        // Converted to pixels once and reused as the top margin of every feature after the first.
        val featureSpacing = requireContext().dpToPx(25f)

        // Feature rows reuse the main title and subtitle colours rather than colours of their own,
        // defaulting to black.
        val titleColor = promo.title.color?.toColor() ?: Color.BLACK
        val subtitleColor = promo.subtitle?.color?.toColor() ?: Color.BLACK

        features.forEachIndexed { index, feature ->
            val featureBinding = MmMarketingPromoFeatureBinding.inflate(
                layoutInflater,
                binding.featuresContainer,
                false
            )
            // The row is attached first and its layout params are changed afterwards; the params
            // object is the one the container holds, so the margin still applies at the next
            // layout.
            binding.featuresContainer.addView(featureBinding.root)

            // The first row gets no top margin, so three features give two 25dp gaps.
            if (index > 0) {
                val params = featureBinding.root.layoutParams as LinearLayout.LayoutParams
                params.topMargin = featureSpacing
            }

            Glide
                .with(this)
                .load(feature.image.url)
                .fitCenter()
                .into(featureBinding.imageView)
            featureBinding.titleText.setTextColor(titleColor)
            featureBinding.titleText.text = feature.title
            featureBinding.subtitleText.setTextColor(subtitleColor)
            featureBinding.subtitleText.text = feature.subtitle
        }
    }

    private fun setupHeaderImage() {
        val header = promo.header ?: return
        val headerImage = binding.headerImage
        // Sets a minimum height from the image config before loading, so the header can reserve
        // space before the bitmap arrives.
        headerImage.setupMinHeightForImage(header.image)
        Glide.with(this)
            .load(header.image.url)
            .fitCenter()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.headerImage)
    }

    /**
     * Called only for subscriptions with a non-empty cheapest price. The regular price, fitted
     * into the yearly, monthly or weekly template when the period matches (or left bare
     * otherwise), becomes the renewal terms line under the struck-through full price and the bold
     * cheapest price.
     */
    private fun setupIntroPriceOffer(productDetails: ProductDetails) {
        val priceForPeriod = when {
            productDetails.isYearlyPeriod() -> {
                getString(R.string.mm_marketing_promo_price_yearly, productDetails.price)
            }
            productDetails.isMonthlyPeriod() -> {
                getString(R.string.mm_marketing_promo_price_monthly, productDetails.price)
            }
            productDetails.isWeeklyPeriod() -> {
                getString(R.string.mm_marketing_promo_price_weekly, productDetails.price)
            }
            else -> productDetails.price
        }
        val terms = getString(
            R.string.mm_marketing_promo_renews_at,
            priceForPeriod
        )
        setupPromoPriceWithOffer(
            fullPriceText = productDetails.price,
            offerPriceText = productDetails.cheapestPrice,
            terms = terms
        )
    }

    private fun setupLegalInfo() {
        val legalInfo = promo.legalInfo
        if (legalInfo == null) {
            binding.legalInfoText.visibility = View.GONE
            return
        }

        binding.legalInfoText.setTextColor(legalInfo.color?.toColor() ?: Color.BLACK)
        binding.legalInfoText.text = legalInfo.text
    }

    /**
     * Runs once with the views and again after product details load, so the {PROMO_DAYS_FREE}
     * placeholder first becomes "0" and later the product's billingPeriodDays.
     */
    private fun setupPromoButton() {
        val promoButtonConfig = promo.promoButton ?: run {
            binding.promoButton.visibility = View.GONE
            return
        }

        binding.promoButtonText.setTextColor(promoButtonConfig.textColor?.toColor() ?: Color.WHITE)
        val trialDays = promoProductDetails?.let { it.billingPeriodDays.toString() } ?: "0"
        // The replacement ignores case, so "{promo_days_free}" is replaced too; a null text leaves
        // the button text empty.
        val text = promoButtonConfig.text?.replace(
            oldValue = "{PROMO_DAYS_FREE}",
            newValue = trialDays,
            ignoreCase = true
        )
        binding.promoButtonText.text = text

        val backgroundColor = promoButtonConfig.backgroundColor?.toColor() ?: Color.BLACK
        val borderRadius = promoButtonConfig.cornerRadius ?: 0
        // A zero, negative or missing corner radius gives a flat colour. A positive one gives a
        // single-colour GradientDrawable with that radius converted from dp, since a plain colour
        // cannot round its corners.
        if (borderRadius <= 0) {
            binding.promoButton.setBackgroundColor(backgroundColor)
        } else {
            binding.promoButton.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(backgroundColor, backgroundColor)
            ).also {
                it.cornerRadius = requireContext().dpToPx(borderRadius.toFloat()).toFloat()
            }
        }

        binding.promoButton.setOnClickListener {
            // A click with no recognised action falls back to starting the purchase of the promo
            // product.
            if (!maybeHandleButtonAction(promoButtonConfig)) {
                launchPurchaseFlow()
            }
        }
    }

    /**
     * Does nothing before details load. One-time products show the price followed by the promo
     * subtitle text; subscriptions go through the intro-offer layout when a cheapest price exists
     * and through the standard layout otherwise.
     */
    private fun setupPromoPrice() {
        val promoProductDetails = promoProductDetails ?: return
        val periodText = promo.promoSubtitle?.text

        binding.promoPriceText.setTextColor(promo.promoSubtitle?.color?.toColor() ?: Color.BLACK)

        if (promoProductDetails.productType == BillingClient.ProductType.INAPP) {
            val price = promoProductDetails.price
            val text = if (periodText.isNullOrBlank()) price else "$price $periodText"
            binding.promoPriceText.text = text
            return
        }

        if (promoProductDetails.cheapestPrice.isNotEmpty()) {
            setupIntroPriceOffer(promoProductDetails)
        } else {
            setupStandardPrice(promoProductDetails)
        }
    }

    private fun setupPromoPriceWithOffer(
        fullPriceText: String,
        offerPriceText: String,
        terms: String? = null
    ) {
        // Builds "full offer [subtitle]" on one line, then the terms on a second line. Each span
        // range is measured from the builder length taken just before its append.
        val builder = SpannableStringBuilder()

        // Full price (strikethrough)
        val fullSpanStyle = StyleSpan(Typeface.NORMAL)
        val fullSpanColor = ForegroundColorSpan(promo.promoSubtitleRegularPrice?.color?.toColor() ?: Color.BLACK)
        val fullSpanStrike = StrikethroughSpan()

        val fullStart = builder.length
        builder.append(fullPriceText, fullSpanStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(fullSpanColor, fullStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(fullSpanStrike, fullStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Space
        builder.append(" ")

        // Offer price (bold)
        val offerSpanStyle = StyleSpan(Typeface.BOLD)
        val offerSpanColor = ForegroundColorSpan(promo.promoSubtitlePromoPrice?.color?.toColor() ?: Color.BLACK)

        val discountStart = builder.length
        builder.append(offerPriceText, offerSpanStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The end index equals builder.length here, because the offer text was the last thing
        // appended.
        builder.setSpan(offerSpanColor, discountStart, discountStart + offerPriceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Optional extra text
        val subtitleText = promo.promoSubtitle?.text
        if (!subtitleText.isNullOrBlank()) {
            builder.append(" ")
            val subtitleStyle = StyleSpan(Typeface.BOLD)
            val subtitleStart = builder.length
            // The subtitle and terms are drawn at 70% of the view's text size, so they read as
            // secondary to the two prices.
            val subtitleSize = RelativeSizeSpan(0.7f)
            builder.append(subtitleText, subtitleStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(subtitleSize, subtitleStart, subtitleStart + subtitleText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (!terms.isNullOrBlank()) {
            builder.append("\n")
            val termsStyle = StyleSpan(Typeface.NORMAL)
            val termsStart = builder.length
            val termsSize = RelativeSizeSpan(0.7f)
            builder.append(terms, termsStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(termsSize, termsStart, termsStart + terms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Setting the text is posted to the view's queue, so it lands after any plain text set
        // earlier in the same pass.
        binding.promoPriceText.post {
            binding.promoPriceText.setText(
                builder,
                TextView.BufferType.SPANNABLE
            )
        }
    }

    private fun setupPromoTitle() {
        val promoTitle = promo.promoTitle
        // A null or blank promo title hides the badge, which otherwise gets a 16dp rounded
        // background of its own colour.
        if (promoTitle == null || promoTitle.text.isNullOrBlank()) {
            binding.promoTitleText.visibility = View.GONE
            return
        }

        binding.promoTitleText.setTextColor(promoTitle.color?.toColor() ?: Color.WHITE)
        // Example: "Save {PROMO_SAVINGS}%" with a discountPercentage of 40 becomes "Save 40%";
        // with no discount the placeholder becomes an empty string.
        binding.promoTitleText.text = promoTitle.text.replace(
            oldValue = "{PROMO_SAVINGS}",
            newValue = promo.promoProduct?.discountPercentage?.toString() ?: "",
            ignoreCase = true
        )

        val backgroundColor = promoTitle.backgroundColor?.toColor() ?: Color.BLACK

        binding.promoTitleText.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(backgroundColor, backgroundColor)
        ).also {
            it.cornerRadius = requireContext().dpToPx(16f).toFloat()
        }
    }

    private fun setupRestoreButton() {
        val restoreButton = promo.restore
        val text = restoreButton?.text
        // Hidden when the caller asked for it through show(), when the config is absent, or when
        // its text is blank.
        if (hideRestoreButton || restoreButton == null || text.isNullOrBlank()) {
            binding.restoreButton.visibility = View.GONE
            return
        }
        binding.restoreButton.visibility = View.VISIBLE

        binding.restoreButtonText.setTextColor(restoreButton.textColor?.toColor() ?: Color.BLACK)
        binding.restoreButtonText.text = text

        val backgroundColor = restoreButton.backgroundColor?.toColor() ?: Color.WHITE
        val borderRadius = restoreButton.cornerRadius ?: 0
        if (borderRadius <= 0) {
            binding.restoreButton.setBackgroundColor(backgroundColor)
        } else {
            binding.restoreButton.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(backgroundColor, backgroundColor)
            ).also {
                it.cornerRadius = requireContext().dpToPx(borderRadius.toFloat()).toFloat()
            }
        }

        // Restore does not go through maybeHandleButtonAction: it always emits the restore event
        // and closes.
        binding.restoreButton.setOnClickListener {
            MM_MarketingPromo.emitEvent { onRestorePurchase() }
            close()
        }
    }

    /**
     * Used for subscriptions without an intro offer. When the promo declares a discount, a
     * notional full price is derived from the real price and struck through before it; otherwise
     * the price is shown with the subtitle text appended.
     */
    private fun setupStandardPrice(productDetails: ProductDetails) {
        val periodText = promo.promoSubtitle?.text

        var formattedPrice = productDetails.price
        if (productDetails.isYearlyPeriod()) {
            formattedPrice = getString(R.string.mm_marketing_promo_price_yearly, formattedPrice)
        } else if (productDetails.isMonthlyPeriod()) {
            formattedPrice = getString(R.string.mm_marketing_promo_price_monthly, formattedPrice)
        } else if (productDetails.isWeeklyPeriod()) {
            formattedPrice = getString(R.string.mm_marketing_promo_price_weekly, formattedPrice)
        }

        val priceMicros = productDetails.priceMicros
        val currencyCode = productDetails.currencyCode
        val fullPrice = calculateFullPriceForOffer(
            offerPriceMicros = priceMicros,
            currencyCode = currencyCode,
            offerDiscountPercentage = promo.promoProduct?.discountPercentage
        )
        // A null result means no positive discount is configured, which selects the plain-price
        // branch.
        if (!fullPrice.isNullOrBlank()) {
            var fullPriceFormatted = fullPrice
            // The derived full price gets the same period template as the real price, so both
            // halves of the offer read alike.
            if (productDetails.isYearlyPeriod()) {
                fullPriceFormatted = getString(R.string.mm_marketing_promo_price_yearly, fullPriceFormatted)
            } else if (productDetails.isMonthlyPeriod()) {
                fullPriceFormatted = getString(R.string.mm_marketing_promo_price_monthly, fullPriceFormatted)
            } else if (productDetails.isWeeklyPeriod()) {
                fullPriceFormatted = getString(R.string.mm_marketing_promo_price_weekly, fullPriceFormatted)
            }
            setupPromoPriceWithOffer(
                fullPriceText = fullPriceFormatted,
                offerPriceText = formattedPrice
            )
        } else {
            val text = if (periodText.isNullOrBlank()) formattedPrice else "$formattedPrice $periodText"
            binding.promoPriceText.text = text
        }
    }

    private fun setupSubtitle() {
        val subtitle = promo.subtitle ?: run {
            binding.subtitleText.visibility = View.GONE
            return
        }

        binding.subtitleText.setTextColor(subtitle.color?.toColor() ?: Color.BLACK)
        binding.subtitleText.text = subtitle.text
    }

    private fun setupTermsAndPrivacy() {
        val linksColor = promo.legalInfoLinks?.color?.toColor() ?: Color.BLACK
        binding.termsAndPrivacyDivider.setTextColor(linksColor)

        val termsOfService = promo.termsOfService
        if (termsOfService == null) {
            binding.termsOfServiceText.visibility = View.GONE
            binding.termsAndPrivacyDivider.visibility = View.GONE
        } else {
            binding.termsOfServiceText.also {
                it.setTextColor(linksColor)
                it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                it.text = termsOfService.text
                it.setOnClickListener {
                    val url = termsOfService.url
                    url ?: return@setOnClickListener
                    it.context.openInBrowser(url)
                }
            }
        }

        val privacyPolicy = promo.privacyPolicy
        if (privacyPolicy == null) {
            binding.privacyPolicyText.visibility = View.GONE
            binding.termsAndPrivacyDivider.visibility = View.GONE
        } else {
            binding.privacyPolicyText.also {
                it.setTextColor(linksColor)
                it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                it.text = privacyPolicy.text
                it.setOnClickListener {
                    val url = privacyPolicy.url
                    url ?: return@setOnClickListener
                    it.context.openInBrowser(url)
                }
            }
        }
    }

    private fun setupTitle() {
        binding.titleText.setTextColor(promo.title.color?.toColor() ?: Color.BLACK)
        binding.titleText.text = promo.title.text
    }

    /**
     * Works backwards from the offer price to the price it would have been before the discount,
     * then snaps that to a .99 or .49 price point. Returns null for a missing, zero or negative
     * percentage.
     */
    private fun calculateFullPriceForOffer(
        offerPriceMicros: Long,
        currencyCode: String,
        offerDiscountPercentage: Int?
    ): String? {
        if (offerDiscountPercentage == null || offerDiscountPercentage <= 0) {
            return null
        }
        // Calculate original (full) price in major units
        val fullPrice = offerPriceMicros / (1 - (offerDiscountPercentage / 100.0)) / 1_000_000
        // Round to the nearest .99 or .49 price point; on a tie the earlier candidate wins
        val candidates = listOf(
            ceil(fullPrice) - 0.01, // e.g. 13.99
            ceil(fullPrice) - 0.51, // e.g. 13.49
            floor(fullPrice) - 0.01 // e.g. 12.99
        )
        val bestMatch = candidates.minByOrNull { kotlin.math.abs(it - fullPrice) } ?: fullPrice

        // Formatting follows the device's default locale. If the currency code is not a valid ISO
        // 4217 code, getInstance throws, the exception is ignored and the locale's own currency
        // symbol remains.
        val formatter = NumberFormat.getCurrencyInstance()
        try {
            formatter.currency = Currency.getInstance(currencyCode)
        } catch (_: Exception) {
        }
        return formatter.format(bestMatch)
    }

    /**
     * The purchase is recorded as pending confirmation before the purchase event is emitted, so
     * whoever completes it can match it to this campaign. Without a product id nothing happens.
     */
    private fun launchPurchaseFlow() {
        val productId = getPromoProductId() ?: return
        val campaignId = promo.id
        val campaignName = promo.campaignName
        MM_MarketingPromo.analyticsPendingConfirmationPromoPurchase.add(
            MM_MarketingPromo.PendingConfirmationPromoPurchase(productId, campaignId, campaignName)
        )
        MM_MarketingPromo.emitEvent { onPurchase(productId) }
    }

    /**
     * Returns true when the button's action consumed the click, so the caller skips its default
     * behaviour. A blank action, an unknown action, or OPEN_URL without a URL returns false.
     */
    private fun maybeHandleButtonAction(buttonInfo: Button): Boolean {
        val action = buttonInfo.action
        val url = buttonInfo.actionUrl
        if (action.isNullOrBlank()) {
            return false
        }
        return when {
            action == Button.Companion.Action.OPEN_URL.value -> {
                if (url.isNullOrBlank()) {
                    false
                } else {
                    // Opening a URL also closes the dialog; a purchase action leaves it open.
                    requireContext().openInBrowser(url)
                    close()
                    true
                }
            }
            action == Button.Companion.Action.PURCHASE_PRODUCT.value -> {
                launchPurchaseFlow()
                true
            }
            else -> {
                false
            }
        }
    }

    private fun close() {
        // Allowing state loss lets buttons close the dialog even after the activity has saved its
        // state.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val TAG = "MarketingPromoDialogFragment"
        private const val ARG_PROMO_JSON = "ARG_PROMO_JSON"
        private const val ARG_HIDE_RESTORE_BUTTON = "ARG_HIDE_RESTORE_BUTTON"

        /**
         * Returns null without showing anything when the activity is finishing or destroyed, or
         * when a fragment with this tag is already present.
         */
        @JvmOverloads
        fun show(
            activity: FragmentActivity,
            promoJson: String,
            hideRestoreButton: Boolean = false
        ): DialogFragment? {
            if (activity.isFinishing) {
                return null
            }
            if (activity.isDestroyed) {
                return null
            }

            val currentFragment = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (currentFragment != null) {
                return null
            }

            val fragment = MarketingPromoDialogFragment().apply {
                arguments = bundleOf(
                    ARG_PROMO_JSON to promoJson,
                    ARG_HIDE_RESTORE_BUTTON to hideRestoreButton
                )
            }
            // Committing synchronously registers the tag at once, so a second call made right
            // after this one finds it and returns null.
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, TAG)
                .commitNowAllowingStateLoss()
            return fragment
        }
    }
}
