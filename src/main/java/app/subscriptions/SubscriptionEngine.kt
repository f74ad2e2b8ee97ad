/*
 * Picks which subscription product to offer, moving a user from the standard product through a
 * waterfall of discount products based on recorded upgrade displays, app usage and configured
 * thresholds. A single process-wide engine is created from the application context. start then
 * stores both configurations and loads the event history, and a calculated plan is used only after
 * that load finishes. getCurrentPlan honours an enforced product id from preferences first;
 * otherwise it caches the result of calculateUpgradePlan, and recording a display or purchase
 * event, or calling showNextPlan, clears that cache. ConfigLoader parses JSON configuration on a
 * background executor and hands the result to the main executor to start or update the engine,
 * while AnalyticsEvents builds the event names reported for displays and purchases.
 */
package app.subscriptions

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.torverel.subscriptionsengine.SubscriptionEngineConfiguration
import subscriptions.engine.UserActionsHistory
import subscriptions.engine.EnforceProductDialog
import subscriptions.engine.ProductsPreferences
import util.ThreadPools
import util.TimeUtils

//
// Subscriptions Engine for Android
//
// Data persistence is handled by the sister Class: [UserActionsHistory]
//
class SubscriptionEngine(private val context: Context) {

    /**
     * Called once start has finished loading the event history; start only ever passes true.
     */
    interface CompletionListener {
        fun onFinished(success: Boolean)
    }

    /**
     * Holds the single engine; every accessor is synchronized, so concurrent callers create at
     * most one instance.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: SubscriptionEngine? = null

        /**
         * Returns the existing engine and throws if neither getOrCreate nor initialize has run
         * yet.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SubscriptionEngine {
            if (instance == null) {
                throw RuntimeException("Subscriptions Engine was not instantiated. Instantiate Subscriptions Engine with MM_SubscriptionsEngine.instantiate(context: Context) prior to calling this function")
            }
            return instance!!
        }

        /**
         * Builds the engine from the application context on the first call, so the context passed
         * in is not stored; later calls ignore the argument.
         */
        @Synchronized
        fun getOrCreate(context: Context): SubscriptionEngine {
            if (instance == null) {
                instance = SubscriptionEngine(context.applicationContext)
            }
            return instance!!
        }

        /**
         * Follows the same creation rule as getOrCreate but returns nothing; a second call has no
         * effect.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context) {
            if (instance == null) {
                instance = SubscriptionEngine(context.applicationContext)
            }
        }
    }

    /**
     * Memo of the last calculated plan; null means getCurrentPlan must calculate it again.
     */
    private var cachedPlan: EventSource? = null
    /**
     * Becomes true only inside the history load callback; before that, getCurrentPlan never
     * calculates a discount.
     */
    private var started: Boolean = false
    /**
     * Listeners notified with success and then cleared when the history load completes.
     */
    private val pendingListeners: MutableList<CompletionListener> = mutableListOf()
    private val eventStore: UserActionsHistory = UserActionsHistory()
    /**
     * Rebuilt from productsConfiguration on every read, keeping the configured order, so it
     * requires start to have set the lateinit property.
     */
    private val discountPlans get() = productsConfiguration.discountProductIds.map { EventSource(it, PlanType.DISCOUNT) }
    /**
     * The standard plan is always at index 0, followed by the discounts; for example, ids [s, a,
     * b] get indices 0, 1 and 2, which calculateUpgradePlan walks through.
     */
    private val allPlans get() = listOf(getStandardPlan(), *discountPlans.toTypedArray())
    private val firstDiscountPlan get() = allPlans.firstOrNull { it.type == PlanType.DISCOUNT }
    private val hasDiscountPlan: Boolean get() = allPlans.any { it.type == PlanType.DISCOUNT }

    /**
     * Maps a recorded event back to a plan by comparing its action name with the name
     * Event.forPlan gives each plan; the standard plan is tried first, and null means no plan
     * matches.
     */
    private fun findPlan(event: SubscriptionEvent): EventSource? {
        return allPlans.firstOrNull {
            Event.forPlan(it).actionName() == event.actionName()
        }
    }

    fun recordEvent(event: SubscriptionEvent) {
        eventStore.addEvent(context, event)
        // Only display and purchase events invalidate the cached plan, so the next getCurrentPlan
        // recalculates from the updated history.
        if (Event.upgradeDisplayed().actionName() == event.actionName() || Event.upgradePurchased().actionName() == event.actionName())
            cachedPlan = null
    }

    //=======
    // Setup
    //=======

    private lateinit var configuration: SubscriptionEngineConfiguration
    /**
     * Both are set by start and must exist before most methods run; getStandardPlan,
     * getCurrentPlan and reloadProducts check isInitialized instead.
     */
    private lateinit var productsConfiguration: SubscriptionEngineProductsConfiguration

    /**
     * Both configurations are assigned synchronously, while started flips only when the
     * asynchronous history load calls back; then the pending listeners and the given listener are
     * told of success.
     */
    fun start(configuration: SubscriptionEngineConfiguration, productsConfiguration: SubscriptionEngineProductsConfiguration, listener: CompletionListener?) {
        Log.d("SubscriptionsEngine", "start")
        this.configuration = configuration
        this.productsConfiguration = productsConfiguration
        eventStore.load(context) {
            Log.d("SubscriptionsEngine", "started now")
            started = true
            for (l in pendingListeners) {
                l.onFinished(true)
            }
            pendingListeners.clear()
            listener?.onFinished(true)
        }
    }

    /**
     * Records the plan event for the discount that follows the current plan, advancing the
     * waterfall by hand; it returns at once when no discount products exist.
     */
    fun showNextPlan() {
        if (!hasDiscountPlan)
            return
        val current = getCurrentPlan()
        val discounts = discountPlans
        val plansCount = discounts.count()
        // When standard plans sit between discounts and standard is current, the position comes
        // from the latest discount seen; for example, discounts [a, b, c] with b seen last give 1.
        // Otherwise the result is -1.
        val lastProductIndex = if (configuration.showStandardBetweenDiscounts && current.type == PlanType.STANDARD) {
            eventStore.getLatestEvent(listOf(ActionCategory.SAW_UPGRADE_DISCOUNT))?.let {
                val plan = findPlan(it)

                if (plan != null) {
                    discounts.indexOfFirst { p -> p.productId == plan.productId }
                } else -1
            } ?: -1
        } else {
            -1
        }
        // Falls back to the current plan's own position among the discounts, which is -1 when the
        // current plan is standard.
        val actualLastProductIndex = if (lastProductIndex > -1) {
            lastProductIndex
        } else {
            discounts.indexOfFirst { it.productId == current.productId }
        }
        // At or past the last discount, a standard current plan restarts at 0, while a discount
        // current plan gets -1 and nothing is recorded. For example, with [a, b, c], b seen last
        // gives 2 (c), and c as the current plan gives -1.
        val productIndex = if (actualLastProductIndex >= discounts.lastIndex) {
            if (PlanType.STANDARD == current.type)
                0
            else
                -1
        } else if (actualLastProductIndex >= 0) {
            actualLastProductIndex + 1
        } else {
            0
        }
        // The range check skips the -1 case; the cache is cleared here even when recordEvent did
        // not clear it.
        if (productIndex in 0 until plansCount) {
            val nextPlan = discounts[productIndex]
            recordEvent(Event.forPlan(nextPlan))
            cachedPlan = null
        }
    }

    /**
     * Replaces only the thresholds; the cached plan stays until the next display or purchase event
     * or showNextPlan.
     */
    fun updateConfiguration(configuration: SubscriptionEngineConfiguration) {
        this.configuration = configuration
    }

    //==========================
    // Reload Billing Products
    //==========================

    fun reloadProducts(context: Context) {
        // Does nothing until start has supplied the products.
        if (!::productsConfiguration.isInitialized) return
        EnforceProductDialog.show(context, productsConfiguration)
    }

    //=======================
    // Decide Upgrade Plan
    //=======================

    fun getStandardPlan(): EventSource {
        // Before start, this yields the placeholder plan instead of reading the unset lateinit
        // property.
        if (!::productsConfiguration.isInitialized) {
            return getInvalidPlan()
        }
        return EventSource(productsConfiguration.standardProductId, PlanType.STANDARD)
    }

    /**
     * Order of precedence: the placeholder before start, then any enforced product id from
     * preferences, then the cached or freshly calculated plan when discounts exist and history is
     * loaded, and otherwise the standard plan.
     */
    fun getCurrentPlan(): EventSource {
        if (!::configuration.isInitialized || !::productsConfiguration.isInitialized) {
            return getInvalidPlan()
        }
        val enforcedProductId = ProductsPreferences.getEnforcedProductId(context)

        return if (enforcedProductId.isNullOrEmpty()) {
            if (hasDiscountPlan && started) {
                val calculated = cachedPlan ?: calculateUpgradePlan()
                cachedPlan = calculated
                calculated
            } else {
                getStandardPlan()
            }
        } else {
            // An enforced id is typed STANDARD only when it equals standardProductId; any other
            // string becomes DISCOUNT.
            EventSource(enforcedProductId, if (enforcedProductId == productsConfiguration.standardProductId) PlanType.STANDARD else PlanType.DISCOUNT)
        }
    }

    /**
     * Placeholder plan with a fixed id and STANDARD type, returned while configuration is missing.
     */
    private fun getInvalidPlan(): EventSource {
        return EventSource("invalid_product_id", PlanType.STANDARD)
    }

    /**
     * Adds the USER_ACTION events to the pairs from getActionPairs within the configured day
     * window and compares the sum with the threshold; for example, 3 actions plus 2 pairs meet a
     * minimum of 5. Requires start, since configuration is read directly.
     */
    fun meetsUsageConditions(): Boolean {
        val mininumSessionAndActionsCountToStartDiscounting: Int =
            configuration.minimumSessionsAndActionsCombinedToStartShowingDiscounts
        val howFarIntoHistoryToCountAppUseInDays: Int =
            configuration.howFarIntoHistoryToLookToDetectSessionsAndActionsInDays
        val featureEventsCount: Int =
            eventStore.countCategory(ActionCategory.USER_ACTION, howFarIntoHistoryToCountAppUseInDays)
        val sessionsCount: Int =
            eventStore.getActionPairs(howFarIntoHistoryToCountAppUseInDays).size
        val total: Int = featureEventsCount + sessionsCount

        return if (total >= mininumSessionAndActionsCountToStartDiscounting) {
            Log.d("SubscriptionsEngine", "meetsUsageConditions, total: $total, featureEventsCount: $featureEventsCount, sessionsCount: $sessionsCount")
            true
        } else {
            Log.d("SubscriptionsEngine", "meetsUsageConditions false, minimumSessionsAndActionsCombinedToStartShowingDiscounts : $mininumSessionAndActionsCountToStartDiscounting , sessions: $sessionsCount, featureEventsCount: $featureEventsCount")
            false
        }
    }

    /**
     * Decides the plan from history: stay on standard until the usage and standard-price
     * thresholds are met, keep a discount until its visibility and view-count thresholds pass,
     * then move to the next plan in the waterfall.
     */
    fun calculateUpgradePlan(): EventSource {
        val store = eventStore
        val upgradeCategories = listOf(ActionCategory.SAW_UPGRADE_STANDARD, ActionCategory.SAW_UPGRADE_DISCOUNT)
        // If no standard or discount display has been recorded yet, the user starts on the
        // standard plan.
        val upgradeEvent = store.getLatestEvent(upgradeCategories)
            ?: return getStandardPlan()
        val standardEvent = Event.forPlan(getStandardPlan())
        // -1 marks that the store gave no day count, and it is passed on unchanged as the window
        // for countEvent.
        val daysAtStandardPrice: Int = store.getDaysSinceLastOccurrence(standardEvent, upgradeCategories) ?: -1
        val standardPriceUpgradeCount = store.countEvent(standardEvent, daysAtStandardPrice)
        val isDiscountUpgrade: Boolean = upgradeEvent.category() == ActionCategory.SAW_UPGRADE_DISCOUNT
        val daysAtDiscountPrice: Int
        val discountPriceUpgradeCount: Int
        // Discount metrics apply only when the latest display was a discount; -1 and 0 mark that
        // none is active.
        if (isDiscountUpgrade) {
            daysAtDiscountPrice = store.getDaysSinceLastOccurrence(upgradeEvent, upgradeCategories) ?: -1
            discountPriceUpgradeCount = store.countEvent(upgradeEvent, daysAtDiscountPrice)
        } else {
            daysAtDiscountPrice = -1
            discountPriceUpgradeCount = 0
        }

        // The waterfall has restarted when a standard plan was shown last and the last discount seen is the first discount plan.
        val plans = allPlans
        // For example, with discounts [a, b], a latest standard display after a was last seen
        // counts as restarted, but one after b does not.
        var waterfallRestarted: Boolean = false
        store.getLatestEvent(listOf(ActionCategory.SAW_UPGRADE_DISCOUNT))?.let {
            val currentDiscountPlan = findPlan(it)
            val lastDiscountPlan = findPlan(upgradeEvent)

            @Suppress("LiftReturnOrAssignment")
            if (currentDiscountPlan != null && lastDiscountPlan != null && lastDiscountPlan.type == PlanType.STANDARD) {
                val discounts = discountPlans
                waterfallRestarted = if (discounts.isNotEmpty()) currentDiscountPlan.productId == discounts.first().productId else false
            }
        }
        // A live discount (a day count above -1) skips every usage check. Otherwise usage,
        // standard views and standard days must all pass, with the view threshold doubled after a
        // restart, so 3 becomes 6.
        val meetsUsage = if (daysAtDiscountPrice > -1) true else meetsUsageConditions() && standardPriceUpgradeCount >= configuration.howManyTimesUserMustSeeStandardPriceToStartShowingDiscounts * (if (waterfallRestarted) 2 else 1) && daysAtStandardPrice > configuration.minimumVisibilityOfStandardPlanInDays
        Log.d("SubscriptionsEngine", "upgradePlan, standardPriceActiveDays: $daysAtStandardPrice, sawDiscountedUpgradeCount: $discountPriceUpgradeCount, discountActiveDays: $daysAtDiscountPrice, sawStandardPriceUpgradeCount: $standardPriceUpgradeCount, meetsUsageConditionsForDiscount: $meetsUsage, waterfallRestarted: $waterfallRestarted")
        if (meetsUsage) {
            // For a standard display the check gets 0L instead of the event's timestamp.
            val hasSeenDiscountRecently: Boolean = TimeUtils.isRecent(if (isDiscountUpgrade) upgradeEvent.timestamp() else 0L)
            val lastShownPlan = findPlan(upgradeEvent)

            // A discount stays while its days are within the minimum visibility, while it has been
            // seen fewer times than required, or while it was seen recently; any one of these
            // keeps it.
            if (lastShownPlan != null && isDiscountUpgrade) {
                if (daysAtDiscountPrice <= configuration.minimumVisibilityOfDiscountPlanInDays)
                    return lastShownPlan
                if (discountPriceUpgradeCount < configuration.howManyTimesUserMustSeeDiscountPriceToGoToNextPrice || hasSeenDiscountRecently)
                    return lastShownPlan
            }

            // The next plan defaults to standard, which is also where the last entry of allPlans
            // leads.
            if (lastShownPlan != null) {
                val lastProductIndex = plans.indexOfFirst { p -> p.productId == lastShownPlan.productId }
                var nextPlan = getStandardPlan()

                // With standard between discounts, a discount that was just shown always leads
                // back to standard, and after a standard display the branch below picks the
                // discount after the latest one seen.
                if (lastProductIndex < plans.size - 1 &&
                    (!configuration.showStandardBetweenDiscounts || upgradeEvent.category() != ActionCategory.SAW_UPGRADE_DISCOUNT)
                ) {
                    if (configuration.showStandardBetweenDiscounts) {
                        val currentDiscountPlans = discountPlans
                        // Position of the latest discount seen among the discounts; when no plan
                        // matches it, the result is -1, so the next step starts at 0.
                        val discountProductIndex: Int = store.getLatestEvent(listOf(ActionCategory.SAW_UPGRADE_DISCOUNT))?.let {
                            val plan = findPlan(it)

                            if (plan != null) {
                                val index = currentDiscountPlans.indexOfFirst { p -> p.productId == plan.productId }
                                if (index > -1) index else lastProductIndex
                            } else -1
                        } ?: -1
                        // Wraps after the last discount; for example, with [a, b, c], c seen last
                        // gives 0 (a), and a seen last gives 1 (b).
                        var productIndex = discountProductIndex + 1
                        if (productIndex > currentDiscountPlans.size - 1) {
                            productIndex = 0
                        }
                        nextPlan = currentDiscountPlans[productIndex]
                        Log.d("SubscriptionsEngine", "calculateUpgradePlan: lastProductIndex: $lastProductIndex, productIndex: $productIndex, nextPlan: ${nextPlan.productId}")
                    } else {
                        // Linear walk through allPlans; for example, in [s, a, b], s leads to a
                        // and a leads to b, while b fails the bound above and leads back to s.
                        nextPlan = plans[lastProductIndex + 1]
                    }
                }
                return nextPlan
            }
            // Reached only when the latest display matches no configured plan.
            if (upgradeEvent.category() == ActionCategory.SAW_UPGRADE_DISCOUNT) {
                // Check if it is discount and if yes : check for discount products plan. If products
                // is empty then fallback to standard plan.
                return firstDiscountPlan ?: getStandardPlan()
            }
            return getStandardPlan()
        }
        return getStandardPlan()
    }

    //====================
    // Config Coordinator
    //====================

    object ConfigLoader {

        /**
         * Same as start, but with no completion listener.
         */
        @JvmStatic
        fun startWithProducts(context: Context, json: String, productsConfiguration: SubscriptionEngineProductsConfiguration) {
            start(context, json, productsConfiguration)
        }

        /**
         * Parses on a background executor, then starts the shared engine on the main executor; a
         * null parse result is only logged, so the engine is not started and the listener is not
         * called.
         */
        @JvmStatic
        fun start(context: Context, json: String, productsConfiguration: SubscriptionEngineProductsConfiguration, listener: CompletionListener? = null) {
            parseAsync(json, object : ConfigCallback {
                override fun onConfigLoaded(config: SubscriptionEngineConfiguration?) {
                    if (config != null) {
                        getOrCreate(context).start(config, productsConfiguration, listener)
                    } else {
                        Log.e("SubscriptionsEngine", "Null config")
                    }
                }
            })
        }

        /**
         * Swaps only the thresholds of the shared engine, creating the engine if needed, and
         * leaves products and history untouched.
         */
        @JvmStatic
        fun updateConfigurationFromJson(context: Context, json: String) {
            parseAsync(json, object : ConfigCallback {
                override fun onConfigLoaded(config: SubscriptionEngineConfiguration?) {
                    if (config != null) {
                        getOrCreate(context).updateConfiguration(config)
                    } else {
                        Log.e("SubscriptionsEngine", "updateConfiguration: Null config")
                    }
                }
            })
        }

        @JvmStatic
        fun parseConfiguration(json: String): SubscriptionEngineConfiguration? {
            // Any Throwable from Gson is logged together with the raw JSON and turned into null,
            // which callers log and otherwise ignore.
            return try {
                val gson = Gson()
                return gson.fromJson(json, SubscriptionEngineConfiguration::class.java)
            } catch (error: Throwable) {
                Log.e("SubscriptionsEngine", "Error parsing configuration:\n$json", error)
                null
            }
        }

        /**
         * Parsing runs on the background executor, and the callback is then posted to the main
         * executor.
         */
        @JvmStatic
        fun parseAsync(json: String, listener: ConfigCallback) {
            ThreadPools.backgroundExecutor().execute {
                parseOnBackground(json, listener)
            }
        }

        private fun parseOnBackground(json: String, listener: ConfigCallback) {
            val config = parseConfiguration(json)
            ThreadPools.mainExecutor().execute {
                notifyListener(listener, config)
            }
        }

        private fun notifyListener(
            listener: ConfigCallback,
            config: SubscriptionEngineConfiguration?
        ) {
            listener.onConfigLoaded(config)
        }

    }

    interface ConfigCallback {
        fun onConfigLoaded(config: SubscriptionEngineConfiguration?)
    }

    //============================================
    // Analytics Events
    //  standard plan:    se_upgr_{displayed, purchased}, se_upgr_{displayed, purchased}_prompt_standard, se_upgr_{displayed, purchased}_standard, se_upgr_{displayed, purchased}_all_standard
    //  discount plan:    se_upgr_{displayed, purchased}, se_upgr_{displayed, purchased}_prompt_discount, se_upgr_{displayed, purchased}_discount, se_upgr_{displayed, purchased}_all_discount
    //============================================

    object AnalyticsEvents {

        /**
         * Builds three names per action: a generic one, one split by prompt and plan, and one per
         * plan regardless of prompt. For example, a prompted discount display gives
         * se_upgr_displayed, se_upgr_displayed_prompt_discount and se_upgr_displayed_all_discount,
         * each carrying the product id under planId.
         */
        private fun buildEvents(
            action: String,
            eventSource: EventSource,
            isPrompt: Boolean
        ): List<AnalyticsEvent> {
            val plan = if (eventSource.isDiscount) "discount" else "standard"
            val planId = eventSource.productId
            val params = mapOf("planId" to planId)
            // Without a prompt, the middle name becomes, for example, se_upgr_displayed_standard.
            val promptSuffix = if (isPrompt) "prompt_" else ""
            return listOf(
                AnalyticsEvent("se_upgr_$action", params),
                AnalyticsEvent("se_upgr_${action}_$promptSuffix$plan", params),
                AnalyticsEvent("se_upgr_${action}_all_$plan", params)
            )
        }

        @JvmStatic
        fun displayedEvents(eventSource: EventSource, isPrompt: Boolean): List<AnalyticsEvent> {
            return buildEvents("displayed", eventSource, isPrompt)
        }

        @JvmStatic
        fun purchasedEvents(eventSource: EventSource, isPrompt: Boolean): List<AnalyticsEvent> {
            return buildEvents("purchased", eventSource, isPrompt)
        }

        /**
         * params is nullable, but buildEvents always fills it with planId.
         */
        data class AnalyticsEvent(val name: String, val params: Map<String, String>?)

    }


}
