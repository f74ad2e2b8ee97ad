/*
 * Holds the parsed values and exposes them under the screen's names, which differ from the field
 * names: showSecondButton, for instance, is read through isSecondaryEnabled. Only
 * showCrossedOutPrice is read directly as a property. The plan period and the badge type may be
 * null.
 */
package billing.paywall.model

/**
 * The paywall's remote configuration, as PaywallConfigParser reads it from the subscription
 * config JSON. The getters carry the names the paywall screen reads them by.
 */
class PaywallConfig(
    private val firstProductId: String,
    private val secondProductId: String,
    private val showSecondButton: Boolean,
    private val closeButtonType: ButtonPlacement,
    private val closeButtonSecondsToAppear: Int,
    private val showPrice: Boolean,
    private val showPriceBreakdown: PlanPeriod?,
    val showCrossedOutPrice: Boolean,
    private val firstProductBadgeType: BadgeType?,
) {
    fun getPrimaryProductId(): String = firstProductId

    fun getSecondaryProductId(): String = secondProductId

    fun isSecondaryEnabled(): Boolean = showSecondButton

    fun getButtonPlacement(): ButtonPlacement = closeButtonType

    /**
     * The number of seconds before the close control appears, returned exactly as parsed with no
     * bounds applied.
     */
    fun getButtonDelaySeconds(): Int = closeButtonSecondsToAppear

    /** The recurring price is shown below the first card. */
    fun isBilledPriceVisible(): Boolean = showPrice

    /** The period each card's price is expressed in; null shows the product's own period. */
    fun getPlanPeriod(): PlanPeriod? = showPriceBreakdown

    fun getBadgeType(): BadgeType? = firstProductBadgeType
}
