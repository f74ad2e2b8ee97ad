/*
 * Maps product details to a BillingPeriod using PriceCalculator's period checks, which
 * with(PriceCalculator) brings into scope.
 */
package billing.paywall.period

import billing.paywall.PriceCalculator
import com.android.billingclient.api.ProductDetails

object BillingPeriodResolver {
    /**
     * The period of the product's regular (paid) phase; null for one-time products and for periods
     * other than one year, month or week.
     */
    fun resolve(details: ProductDetails): BillingPeriod? = with(PriceCalculator) {
        // The checks run in this order, and the first one that holds decides the result.
        when {
            details.isYearlyPeriod() -> BillingPeriod.ANNUAL
            details.isMonthlyPeriod() -> BillingPeriod.MONTHLY
            details.isWeeklyPeriod() -> BillingPeriod.WEEKLY
            else -> null
        }
    }
}
