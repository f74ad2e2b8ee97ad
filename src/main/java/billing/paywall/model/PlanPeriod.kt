/*
 * Kept separate from BillingPeriod, which describes the product's actual billing.
 */
package billing.paywall.model

/** The period the paywall expresses a plan's price in, whatever the product's own period. */
enum class PlanPeriod {
    ANNUAL,
    MONTHLY,
    WEEKLY
}
