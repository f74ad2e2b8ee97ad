package subscription

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ads.Analytics
import app.ads.RenewalTracker
import app.ads.SupportLinks
import app.ads.hideAndStaggerIn
import audio.AudioChannel
import playback.PlaybackController
import app.remoteconfig.RemoteConfigManager
import app.sounds.ProductSku
import billing.paywall.BillingClientWrapper
import billing.paywall.PaywallConfigParser
import billing.paywall.PriceCalculator.billingPeriodDays
import billing.paywall.PriceCalculator.cheapestPrice
import billing.paywall.PriceCalculator.formatMonthlyFromAnnual
import billing.paywall.PriceCalculator.formatMonthlyFromWeekly
import billing.paywall.PriceCalculator.formatWeeklyFromAnnual
import billing.paywall.PriceCalculator.formatWeeklyFromMonthly
import billing.paywall.PriceCalculator.formatYearlyFromMonthly
import billing.paywall.PriceCalculator.formatYearlyFromWeekly
import billing.paywall.PriceCalculator.hasFreeTrialWithDuration
import billing.paywall.PriceCalculator.price
import billing.paywall.PriceCalculator.priceInPeriod
import billing.paywall.PriceCalculator.priceMicros
import billing.paywall.PriceMath
import billing.paywall.model.BadgeType
import billing.paywall.model.ButtonPlacement
import billing.paywall.model.PaywallConfig
import billing.paywall.model.PlanPeriod
import billing.paywall.period.BillingPeriod
import billing.paywall.period.BillingPeriodResolver
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.torverel.ivorysdk.core.Ivory_Java
import journey.LegalPage
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.sleepsounds.R
import ui.binding.ContentSubscriptionBinding
import ui.binding.PriceCardBinding
import util.ViewUtils

/**
 * Fragment that displays a paywall with subscription products.
 *
 * Handles:
 * - Displaying subscription product details (pricing, trial info)
 * - Launching the billing flow
 * - Processing purchase updates
 * - Analytics tracking for conversions
 */
class SubscriptionFragment : Fragment(), BillingClientWrapper.BillingListener {
    /**
     * Billing client wrapper for Google Play integration.
     */
    private var billingManager: BillingClientWrapper? = null

    /**
     * Most recent purchase, reported again once product details arrive.
     */
    private var pendingPurchase: Purchase? = null

    /**
     * Parsed paywall configuration from remote config.
     */
    private var paywallConfig: PaywallConfig? = null

    /**
     * Product details for the primary product.
     */
    private var primaryProductDetails: ProductDetails? = null

    /**
     * Product details for the secondary product when a secondary offer is enabled.
     */
    private var secondaryProductDetails: ProductDetails? = null

    private var _binding: ContentSubscriptionBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws, so
     * code that runs later must be posted through mainThreadHandler, whose queue is cleared in
     * onDestroyView.
     */
    private val binding: ContentSubscriptionBinding
        get() = _binding!!
        
    /**
     * Handler for posting UI updates to the main thread.
     */
    private val mainThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Badge text showing the intro offer value.
     */
    private val introOfferBadgeText: String
        get() {
            // Returns an empty string when detached or before the primary product is known.
            val ctx = context ?: return ""
            val productDetails = primaryProductDetails ?: return ""
            val discountValue = PriceMath.introOfferValue(productDetails)
            return ctx.getString(R.string.badge_intro_offer, discountValue)
        }

    /**
     * Badge text showing percentage discount or "Most Popular".
     */
    private val discountBadgeText: String
        get() {
            val percentage = computeDiscountPercent()
            // A percentage of 0 or less shows "Most Popular" instead of a discount.
            return if (percentage > 0) {
                requireContext().getString(R.string.mm_billing_discount_off, percentage)
            } else {
                requireContext().getString(R.string.mm_billing_most_popular)
            }
        }

    /**
     * Price display text for the given product, expressed in the configured plan period.
     */
    private fun priceText(productDetails: ProductDetails): String {
        val ctx = context ?: return ""

        val currentPeriod = BillingPeriodResolver.resolve(productDetails)
        val targetPeriod = paywallConfig?.getPlanPeriod()

        // With no config (null plan period), the product's own period is shown unconverted. An
        // unresolved billing period is treated as annual in every branch.
        return when (targetPeriod) {
            PlanPeriod.ANNUAL -> {
                val yearlyPrice = when (currentPeriod) {
                    BillingPeriod.MONTHLY -> productDetails.formatYearlyFromMonthly()
                    BillingPeriod.WEEKLY -> productDetails.formatYearlyFromWeekly()
                    null, BillingPeriod.ANNUAL -> productDetails.price
                }
                ctx.getString(R.string.mm_billing_price_per_year, yearlyPrice)
            }

            PlanPeriod.MONTHLY -> {
                val monthlyPrice = when (currentPeriod) {
                    BillingPeriod.WEEKLY -> productDetails.formatMonthlyFromWeekly()
                    BillingPeriod.MONTHLY -> productDetails.price
                    null, BillingPeriod.ANNUAL -> productDetails.formatMonthlyFromAnnual()
                }
                ctx.getString(R.string.mm_billing_price_per_month, monthlyPrice)
            }

            PlanPeriod.WEEKLY -> {
                val weeklyPrice = when (currentPeriod) {
                    BillingPeriod.MONTHLY -> productDetails.formatWeeklyFromMonthly()
                    BillingPeriod.WEEKLY -> productDetails.price
                    null, BillingPeriod.ANNUAL -> productDetails.formatWeeklyFromAnnual()
                }
                ctx.getString(R.string.mm_billing_price_per_week, weeklyPrice)
            }

            else -> {
                when (currentPeriod) {
                    BillingPeriod.MONTHLY -> ctx.getString(R.string.mm_billing_price_per_month, productDetails.price)
                    BillingPeriod.WEEKLY -> ctx.getString(R.string.mm_billing_price_per_week, productDetails.price)
                    null, BillingPeriod.ANNUAL -> ctx.getString(R.string.mm_billing_price_per_year, productDetails.price)
                }
            }
        }
    }

    /**
     * Discounted price text for intro offer.
     */
    private val discountedPriceText: String
        get() {
            val ctx = context ?: return ""
            val productDetails = primaryProductDetails
            // If there is no primary product or its period is unresolved, the annual wording is
            // used.
            val period = productDetails?.let { BillingPeriodResolver.resolve(it) }
            val price = productDetails?.cheapestPrice
            
            return when (period) {
                BillingPeriod.MONTHLY -> ctx.getString(R.string.price_discounted_monthly, price)
                BillingPeriod.WEEKLY -> ctx.getString(R.string.price_discounted_weekly, price)
                else -> ctx.getString(R.string.price_discounted_annual, price)
            }
        }

    /**
     * Billed price text showing recurring charge.
     */
    private fun billedPriceText(details: ProductDetails): String {
        val ctx = context ?: return ""
        val hasTrial = details.hasFreeTrialWithDuration
        val isPriceOnlyAfterTrial = isPriceOnlyAfterTrial()
        val period = BillingPeriodResolver.resolve(details)
        val price = details.price
        // When a free trial or intro price applies, the "then ... billed" wording is used, because
        // the recurring charge starts later.
        val showImmediately = !hasTrial && !isPriceOnlyAfterTrial

        return when (period) {
            BillingPeriod.MONTHLY -> if (showImmediately) {
                ctx.getString(R.string.mm_billing_price_billed_monthly, price)
            } else {
                ctx.getString(R.string.mm_billing_then_price_billed_monthly, price)
            }
            BillingPeriod.WEEKLY -> if (showImmediately) {
                ctx.getString(R.string.mm_billing_price_billed_weekly, price)
            } else {
                ctx.getString(R.string.mm_billing_then_price_billed_weekly, price)
            }
            null, BillingPeriod.ANNUAL -> if (showImmediately) {
                ctx.getString(R.string.mm_billing_price_billed_annually, price)
            } else {
                ctx.getString(R.string.mm_billing_then_price_billed_annually, price)
            }
        }
    }

    /**
     * "Then" text for pricing after intro offer.
     */
    private val thenPriceText: String
        get() {
            val ctx = context ?: return ""
            val details = primaryProductDetails
            val price = details?.price
            
            return when (details?.let { BillingPeriodResolver.resolve(it) }) {
                BillingPeriod.MONTHLY -> ctx.getString(R.string.mm_billing_then_price_billed_monthly, price)
                BillingPeriod.WEEKLY -> ctx.getString(R.string.mm_billing_then_price_billed_weekly, price)
                null, BillingPeriod.ANNUAL -> ctx.getString(R.string.mm_billing_then_price_billed_annually, price)
            }
        }

    /**
     * Billing period label (Annual, Monthly, Weekly).
     */
    private fun billingPeriodLabel(details: ProductDetails): String =
        requireContext().getString(
            when (BillingPeriodResolver.resolve(details)) {
                BillingPeriod.MONTHLY -> R.string.mm_billing_monthly
                BillingPeriod.WEEKLY -> R.string.mm_billing_weekly
                else -> R.string.mm_billing_annual
            },
        )

    /**
     * Processes owned purchases and updates UI accordingly.
     *
     * @param owned Set of currently owned subscription SKUs
     * @param newPurchase True if this sync is caused by a new purchase
     */
    private fun handleOwnedPurchases(owned: Set<ProductSku>, newPurchase: Boolean) {
        // Restart the main screen after a new purchase
        val shouldUnlock = owned.isNotEmpty() && newPurchase

        if (shouldUnlock) {
            PlaybackController.stop()
            activity?.finish()
            startActivity(Intent(requireContext(), MainActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })

            // Track specific conversion type for analytics
            owned.forEach { sku ->
                when {
                    sku.isWeekly -> Analytics.logEvent("weekly_converted")
                    sku.isMonthly -> Analytics.logEvent("monthly_converted")
                    sku.isAnnual -> Analytics.logEvent("yearly_converted")
                }
            }
        }
    }

    /**
     * Applies product details to the UI, binding actual pricing data.
     *
     * @param products List of product details from billing
     */
    private fun applyProductDetails(products: List<ProductDetails>) {
        // The query callback can arrive after the fragment is detached. Without this guard,
        // requireContext in the binders would throw.
        if (!isAdded) return

        val primaryId = paywallConfig?.getPrimaryProductId()
        // A null config gives a null primaryId, which matches no product, so nothing is bound. The
        // any check also guarantees that first below cannot throw.
        if (!products.any { it.productId == primaryId }) return
        
        primaryProductDetails = products.first { it.productId == primaryId }
        
        primaryProductDetails?.let { bindPrimaryProduct(it) }
        
        // Bind secondary product if the secondary offer is enabled
        if (isSecondaryOfferEnabled()) {
            val secondaryId = paywallConfig?.getSecondaryProductId()
            if (products.any { it.productId == secondaryId }) {
                secondaryProductDetails = products.first { it.productId == secondaryId }
                secondaryProductDetails?.let { bindSecondaryProduct(it) }
                bindDiscountBadge()
            }
        }
        
        // This must run after bindPrimaryProduct, because it overwrites the price, badge and
        // billed-price text that binding just set.
        if (isPriceOnlyAfterTrial()) {
            applyPriceLayout()
        }
    }

    /**
     * Applies dp-based spacing to text views in the main subscription card
     * for intro price mode.
     */
    private fun applyPriceLayout() {
        val ctx = requireContext()
        
        binding.firstProduct.apply {
            val dp44 = ViewUtils.dpToPx(ctx, 44f)

            (textTitle.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
                params.topMargin = dp44
                // Mutating the params object alone does not relayout the view. Assigning it back
                // through setLayoutParams requests a new layout.
                textTitle.layoutParams = params
            }

            (textBelowPriceContainer.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
                params.bottomMargin = dp44
                textBelowPriceContainer.layoutParams = params
            }
            
            textPrice.text = discountedPriceText

            textBadge.text = introOfferBadgeText

            textBilledPrice.text = thenPriceText
        }
    }

    /**
     * Binds product details to the primary product card.
     *
     * @param productDetails The product details to display
     */
    private fun bindPrimaryProduct(productDetails: ProductDetails) {
        bindProductCard(binding.firstProduct, productDetails)
        
        if (paywallConfig?.isBilledPriceVisible() == true) {
            binding.firstProduct.apply {
                textBilledPrice.text = billedPriceText(productDetails)
                textBelowPriceContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Determines and binds the appropriate discount badge text.
     */
    private fun bindDiscountBadge() {
        when (paywallConfig?.getBadgeType()) {
            // Reached only when a secondary offer is enabled and its product was returned. A null
            // badge type hides the badge, and the other types only set its text.
            null ->
                binding.firstProduct.textBadge.visibility = View.GONE

            BadgeType.DISCOUNT_PERCENTAGE ->
                binding.firstProduct.textBadge.text = discountBadgeText

            BadgeType.MOST_POPULAR ->
                binding.firstProduct.textBadge.text = requireContext().getString(R.string.mm_billing_most_popular)
        }
    }

    /**
     * Configures legal links (Terms of Service and Privacy Policy).
     */
    private fun setupLegalLinks() {
        binding.run {
            textTermsOfService.run {
                // OR-ing keeps the existing paint flags and adds the underline.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener { _ -> SupportLinks.openLink(context, LegalPage.TERMS_OF_USE) }
            }
            textPrivacyPolicy.run {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener { Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView() }
            }
        }
    }

    /**
     * Binds product details to the secondary product card.
     *
     * @param productDetails The discounted product details to display
     */
    private fun bindSecondaryProduct(productDetails: ProductDetails) {
        binding.secondProduct.run {
            // The secondary card is styled first. bindProductCard then fills in the text and makes
            // the card visible.
            root.setBackgroundResource(R.drawable.upgrade_option_background)
            textBadge.visibility = View.GONE
            textBelowPriceContainer.visibility = View.GONE

            (textTitle.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.topMargin = ViewUtils.dpToPx(requireContext(), 40f)
                textTitle.layoutParams = it
            }

            (textPrice.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.bottomMargin = ViewUtils.dpToPx(requireContext(), 40f)
                textPrice.layoutParams = it
            }
        }
        
        bindProductCard(binding.secondProduct, productDetails)
    }

    /**
     * Generic method to bind product details to a product card view.
     *
     * @param productCard The product card binding to update
     * @param productDetails The product details to display
     */
    private fun bindProductCard(
        productCard: PriceCardBinding,
        productDetails: ProductDetails,
    ) {
        productCard.apply {
            textTitle.text = billingPeriodLabel(productDetails)
            textPrice.text = priceText(productDetails)
            root.setOnClickListener { onProductClick(productDetails, it) }

            // Show free trial if available
            if (productDetails.hasFreeTrialWithDuration) {
                textFreeTrial.text = requireContext().getString(
                    R.string.free_trial_days, productDetails.billingPeriodDays
                )
                textFreeTrial.visibility = View.VISIBLE
            }
            
            // Cards stay hidden until product details are bound, so a product missing from the
            // query never shows up.
            root.visibility = View.VISIBLE
        }
    }

    /**
     * Handles the product details query result; failures are logged and reported.
     */
    private fun handleQueryResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        when (val responseCode = billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // The product list is applied on the main thread, but the pending purchase is
                // reported right away on the calling thread. Here it is reported with newPurchase
                // = false, and only when at least one product came back.
                postOnMainThread { applyProductDetails(productDetailsList) }
                
                if (productDetailsList.isNotEmpty()) {
                    reportPurchase(pendingPurchase, false)
                }
            }
            
            else -> {
                Log.d(TAG, "Query sku details finished with error: $responseCode")
                // SERVICE_UNAVAILABLE is only logged. Every other error code also sends an
                // analytics event carrying the code.
                if (responseCode != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    Analytics.logEventWithParams(
                        "iap_query_sku_details_error",
                        bundleOf("response_code" to responseCode.toString())
                    )
                }
            }
        }
    }

    /**
     * Configures close button and "Not Now" text based on the paywall config timing.
     */
    private fun setupButtons() {
        binding.apply {
            closeButton.setOnClickListener { close() }
            textNotNow.run {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener { close() }
            }
        }
        
        // Handle button visibility based on delay setting
        val delaySeconds = paywallConfig?.getButtonDelaySeconds() ?: 0
        
        // With no delay, exactly one of the two close controls is shown. A null config gives delay
        // 0 and a null placement, so the "Not Now" text is shown.
        if (delaySeconds == 0) {
            when (paywallConfig?.getButtonPlacement()) {
                ButtonPlacement.TOP_BUTTON -> {
                    binding.closeButton.visibility = View.VISIBLE
                    binding.textNotNow.visibility = View.GONE
                }
                else -> {
                    binding.textNotNow.visibility = View.VISIBLE
                    binding.closeButton.visibility = View.GONE
                }
            }
        } else {
            // Both controls stay hidden until the delay ends, then only the one for the configured
            // placement appears.
            binding.closeButton.visibility = View.GONE
            binding.textNotNow.visibility = View.GONE
            
            mainThreadHandler.postDelayed({
                when (paywallConfig?.getButtonPlacement()) {
                    ButtonPlacement.TOP_BUTTON ->
                        binding.closeButton.visibility = View.VISIBLE
                    else ->
                        binding.textNotNow.visibility = View.VISIBLE
                }
            }, delaySeconds * 1000L)
        }
    }

    /**
     * Hands the header text views to the stagger-in helper.
     */
    private fun staggerInHeaderTexts() {
        val viewsToStagger = listOf(
            binding.textView,
            binding.textDescription
        )
        viewsToStagger.hideAndStaggerIn()
    }

    /**
     * Handles click on a product card and launches the purchase flow.
     *
     * @param productDetails The product details for the clicked product
     * @param view The clicked view
     */
    private fun onProductClick(
        productDetails: ProductDetails,
        view: View,
    ) {
        // Without a host activity the click is ignored.
        billingManager?.initiatePurchaseFlow(activity ?: return, productDetails.productId)
    }

    /**
     * Computes the discount percentage for the secondary offer.
     *
     * @return Calculated discount percentage, or 0 if unavailable
     */
    private fun computeDiscountPercent(): Int {
        val primary = primaryProductDetails ?: return 0
        val secondary = secondaryProductDetails ?: return 0

        val primaryMicros = primary.priceMicros
        val primaryUnits = PriceMath.microsToUnits(primaryMicros)
        // Returns 0 when either product is missing or the primary period cannot be resolved. A 0
        // makes the badge fall back to "Most Popular".
        val currentPeriod = BillingPeriodResolver.resolve(primary) ?: return 0
        // The secondary price is converted to the primary product's period, so both values are
        // compared over the same span.
        val secondaryUnits = secondary.priceInPeriod(currentPeriod)

        return PriceMath.discountPercent(secondaryUnits, primaryUnits)
    }

    /**
     * Inflates the subscription fragment layout.
     *
     * @param inflater LayoutInflater to use for creating views
     * @param container Parent view that the fragment UI should be attached to
     * @param savedInstanceState Previously saved state (if any)
     * @return The root view of the inflated layout
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ContentSubscriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called when the view hierarchy is being removed.
     * Cancels pending callbacks, releases the billing client and drops the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Every runnable posted through mainThreadHandler (the delayed close buttons,
        // applyProductDetails, handleOwnedPurchases) reads binding. Clearing them here, before
        // _binding is nulled, keeps any of them from running against a destroyed view and
        // throwing.
        mainThreadHandler.removeCallbacksAndMessages(null)
        billingManager?.destroy()
        _binding = null
    }

    override fun onBillingClientSetupFinished() {
        billingManager?.queryProductDetailsAsync(
            BillingClient.ProductType.SUBS,
            ProductSku.getAllSubscriptionIds(),
        ) { billingResult, productDetailsList ->
            handleQueryResponse(billingResult, productDetailsList)
        }
    }

    /**
     * Purchase errors leave the paywall open without feedback.
     */
    override fun onErrorDuringPurchase(errorCode: Int) {
        /* no-op */
    }

    override fun onNetworkErrorDuringPurchase() {
        /* no-op */
    }

    /**
     * Reports the purchase to the renewal tracker.
     *
     * @param purchase The purchase to report
     * @param newPurchase True if this is a new purchase
     */
    private fun reportPurchase(purchase: Purchase?, newPurchase: Boolean) {
        if (purchase == null) return
        // fromId may return null for an unrecognised id. The nullable SKU is still passed on to
        // the tracker.
        val sku = ProductSku.fromId(purchase.products[0])
        RenewalTracker.from(requireContext()).sendRenewalEvent(sku, purchase, newPurchase)
    }

    /**
     * Handles purchase updates from the billing client.
     *
     * @param purchases List of all purchases
     * @param isFreshPurchase True if these purchases occurred during this session
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>, isFreshPurchase: Boolean) {
        // requireContext is used when the purchase is reported, so updates that arrive while the
        // fragment is detached are dropped.
        if (!isAdded) return
        val owned = HashSet<ProductSku>()
        val allSubscriptionIds = ProductSku.getAllSubscriptionIds()
        var hasSubscription = false
        purchases.forEach {
            // Only the first product id of each purchase is considered. Ids that ProductSku does
            // not recognise are left out of owned but can still set hasSubscription.
            val productId = it.products[0]
            ProductSku.fromId(productId)?.let { sku ->
                owned.add(sku)
            }
            if (!hasSubscription && allSubscriptionIds.contains(productId)) {
                hasSubscription = true
            }
        }

        // Get the first purchase
        val purchase = purchases.firstOrNull()
        // Only the first purchase is stored and reported. It is kept in pendingPurchase so that a
        // later successful product query reports it again as not new.
        if (purchase != null) {
            pendingPurchase = purchase
            Analytics.setSubscriptionTimestamp(purchase.purchaseTime)
            reportPurchase(purchase, isFreshPurchase)
        }

        Analytics.setSubscriberProperty(hasSubscription)
        postOnMainThread { handleOwnedPurchases(owned, isFreshPurchase) }
    }

    /**
     * Has the billing wrapper report the owned purchases again when the host resumes.
     */
    override fun onResume() {
        super.onResume()
        billingManager?.queryPurchases()
    }

    /**
     * Called when the view is created and ready for interaction.
     * Initializes billing manager, parses configuration, and sets up the UI.
     *
     * @param view The view returned by onCreateView
     * @param savedInstanceState Previously saved state (if any)
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new wrapper is created for each view and released in onDestroyView. Products are
        // queried only once its setup finishes.
        billingManager = BillingClientWrapper(
            requireContext(),
            ProductSku.getPublicKey(),
            this
        )

        // Any parse failure leaves paywallConfig null. The screen then shows no products, no
        // badge, and the "Not Now" text with no delay.
        paywallConfig = try {
            PaywallConfigParser.parseConfig(RemoteConfigManager.getSubscriptionConfig())
        } catch (t: Throwable) {
            Log.e(TAG, "Malformed JSON?", t)
            null
        }

        setupButtons()
        setupLegalLinks()
        staggerInHeaderTexts()

        // Stores where the paywall was opened from, so the renewal tracker can attach it to later
        // purchase reports.
        RenewalTracker.from(requireContext()).saveEntryPoint(entryPoint)
    }

    /**
     * Posts a runnable to the main thread handler.
     */
    private fun postOnMainThread(block: Runnable): Boolean = mainThreadHandler.post(block)

    /**
     * Checks if the primary product has a discounted price and no secondary offer is shown.
     */
    private fun isPriceOnlyAfterTrial(): Boolean =
        primaryProductDetails?.cheapestPrice?.isNotEmpty() == true && !isSecondaryOfferEnabled()

    /**
     * Checks if a secondary product is enabled via config.
     */
    private fun isSecondaryOfferEnabled(): Boolean = 
        paywallConfig?.isSecondaryEnabled() == true && paywallConfig?.getSecondaryProductId() != null

    /**
     * Gets the entry point from fragment arguments.
     */
    private val entryPoint: AudioChannel
        get() = AudioChannel.fromKey(arguments?.getString(EXTRA_ENTRY_POINT)) ?: AudioChannel.UPGRADE

    /**
     * Closes the subscription activity.
     */
    private fun close() {
        activity?.finish()
    }

    companion object {
        private const val TAG = "SubscriptionFragment"
        /**
         * This key is shared by newInstance and the entryPoint getter. Without arguments, fromKey
         * receives null.
         */
        private const val EXTRA_ENTRY_POINT = "entryPoint"

        /**
         * Creates a new instance of SubscriptionFragment with the specified entry point.
         *
         * @param entryPoint Analytics entry point key
         * @return A new SubscriptionFragment instance
         */
        fun newInstance(entryPoint: String): SubscriptionFragment {
            return SubscriptionFragment().apply {
                arguments = bundleOf(EXTRA_ENTRY_POINT to entryPoint)
            }
        }
    }
}
