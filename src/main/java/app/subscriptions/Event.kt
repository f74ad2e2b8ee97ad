/*
 * Every factory goes through event(), so each event gets its category and a creation-time stamp in
 * one place. forPlan builds its name from the plan's product id: for example,
 * sleep_sounds_pro_annual gives saw_upgrade_sleep_sounds_pro_annual. It picks the discount or the
 * standard category from isDiscount.
 */
package app.subscriptions

/**
 * Creates the engine's events, stamped with the current time.
 */
object Event {
    @JvmStatic
    fun create(actionName: String): SubscriptionEvent = event(actionName, ActionCategory.USER_ACTION)

    /** The user saw the paywall with this plan. */
    @JvmStatic
    fun forPlan(plan: EventSource): SubscriptionEvent = event(
        "saw_upgrade_${plan.productId}",
        if (plan.isDiscount) ActionCategory.SAW_UPGRADE_DISCOUNT else ActionCategory.SAW_UPGRADE_STANDARD
    )

    /** The paywall was shown. */
    @JvmStatic
    fun upgradeDisplayed(): SubscriptionEvent = event("upgrade_displayed", ActionCategory.UPGRADE)

    /** A plan was bought from the paywall. */
    @JvmStatic
    fun upgradePurchased(): SubscriptionEvent = event("upgrade_purchased", ActionCategory.UPGRADE)

    /**
     * startEvent and endEvent share the SESSION category and differ only by name.
     */
    @JvmStatic
    fun startEvent(): SubscriptionEvent = event("session_start", ActionCategory.SESSION)

    @JvmStatic
    fun endEvent(): SubscriptionEvent = event("session_end", ActionCategory.SESSION)

    /**
     * System.currentTimeMillis is the wall clock, so stamps shift if the device clock is changed.
     */
    private fun event(name: String, category: ActionCategory) =
        SubscriptionEvent(name, category, System.currentTimeMillis())
}
