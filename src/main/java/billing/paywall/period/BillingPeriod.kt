/*
 * Produced by BillingPeriodResolver, which returns null when none of these applies.
 */
package billing.paywall.period

/** A subscription product's own billing period. */
enum class BillingPeriod {
    ANNUAL,
    MONTHLY,
    WEEKLY
}
