/*
 * Extension members on Play Billing ProductDetails read a display price, micro amount and
 * currency, then convert that price between weekly, monthly and annual terms. One-time ("inapp")
 * products use their one-time offer. Every other product is treated as a subscription and reads
 * only the pricing phases of its first offer. Three scanners classify those phases. The most
 * expensive non-zero phase is taken as the regular price, a cheaper non-zero phase as the
 * discounted price, and the first zero-priced phase as the free trial. Conversions scale the
 * micros by fixed factors (12 months or 52 weeks a year, 4 weeks a month) before `roundAmount`,
 * and the format helpers then pass the result to `formatAmount`.
 */
package billing.paywall

import com.android.billingclient.api.ProductDetails
import java.util.regex.Pattern
import billing.paywall.period.BillingPeriod
import billing.paywall.period.BillingPeriodResolver

object PriceCalculator {

    @JvmStatic
    val ProductDetails.price: String
        get() = if ("inapp" == productType) {
            oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        } else {
            findMostExpensivePhase()?.formattedPrice ?: ""
        }

    @JvmStatic
    val ProductDetails.priceMicros: Long
        get() = if ("inapp" == productType) {
            oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
        } else {
            findMostExpensivePhase()?.priceAmountMicros ?: 0L
        }

    @JvmStatic
    val ProductDetails.currencyCode: String
        get() = if ("inapp" == productType) {
            oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
        } else {
            findMostExpensivePhase()?.priceCurrencyCode ?: ""
        }

    // Converts this product's price to the requested period; 0.0 when the product's own period is unknown
    @JvmStatic
    fun ProductDetails.priceInPeriod(subscriptionPeriod: BillingPeriod): Double =
        when (subscriptionPeriod) {
            // The target period comes first and the product's own period second. For example, a
            // monthly product at 9_990_000 micros asked for ANNUAL becomes 9_990_000 × 12 =
            // 119_880_000 before rounding.
            BillingPeriod.ANNUAL -> when (BillingPeriodResolver.resolve(this)) {
                BillingPeriod.ANNUAL -> priceMicros.roundAmount()
                BillingPeriod.MONTHLY -> priceMicros.times(12).roundAmount()
                BillingPeriod.WEEKLY -> priceMicros.times(52).roundAmount()
                else -> 0.0
            }

            BillingPeriod.MONTHLY -> when (BillingPeriodResolver.resolve(this)) {
                // `div` on a Long truncates before `roundAmount`. For example, 100_000_000 / 52
                // gives 1_923_076, dropping the remainder of 48 micros.
                BillingPeriod.ANNUAL -> priceMicros.div(12).roundAmount()
                BillingPeriod.MONTHLY -> priceMicros.roundAmount()
                BillingPeriod.WEEKLY -> priceMicros.times(4).roundAmount()
                else -> 0.0
            }

            BillingPeriod.WEEKLY -> when (BillingPeriodResolver.resolve(this)) {
                BillingPeriod.ANNUAL -> priceMicros.div(52).roundAmount()
                BillingPeriod.MONTHLY -> priceMicros.div(4).roundAmount()
                BillingPeriod.WEEKLY -> priceMicros.roundAmount()
                else -> 0.0
            }
        }

    private fun ProductDetails.findMostExpensivePhase(): ProductDetails.PricingPhase? {
        val offers = subscriptionOfferDetails
        if (offers.isNullOrEmpty()) {
            return null
        }

        // Only the first subscription offer is examined, and any further offers are ignored.
        val phases = offers[0]?.pricingPhases?.pricingPhaseList ?: return null

        // Starting at MIN_VALUE lets any positive price win. Zero-priced phases are skipped, so a
        // free trial never counts as the regular price. The strict `>` keeps the earlier phase on
        // ties, and the result is null when every phase is free.
        var maxPriceMicros = Long.MIN_VALUE
        var mostExpensivePhase: ProductDetails.PricingPhase? = null
        for (phase in phases) {
            if (phase.priceAmountMicros != 0L && phase.priceAmountMicros > maxPriceMicros) {
                maxPriceMicros = phase.priceAmountMicros
                mostExpensivePhase = phase
            }
        }
        return mostExpensivePhase
    }

    // Cheapest paid phase below the regular price, e.g. an introductory offer
    private fun ProductDetails.findCheapestPhase(): ProductDetails.PricingPhase? {
        // Seeding with the regular price means only phases strictly cheaper than it qualify. For
        // phases [0, 1_990_000, 9_990_000], this gives 1_990_000; for a single paid phase, it
        // gives null.
        var minPriceMicros = findMostExpensivePhase()?.priceAmountMicros ?: Long.MAX_VALUE
        val offers = subscriptionOfferDetails
        if (offers.isNullOrEmpty()) {
            return null
        }

        val phases = offers[0]?.pricingPhases?.pricingPhaseList ?: return null

        var cheapestPhase: ProductDetails.PricingPhase? = null
        for (phase in phases) {
            if (phase.priceAmountMicros != 0L && phase.priceAmountMicros < minPriceMicros) {
                minPriceMicros = phase.priceAmountMicros
                cheapestPhase = phase
            }
        }
        return cheapestPhase
    }

    private fun ProductDetails.findFreeTrialPhase(): ProductDetails.PricingPhase? {
        val offers = subscriptionOfferDetails
        if (offers.isNullOrEmpty()) {
            return null
        }

        val phases = offers[0]?.pricingPhases?.pricingPhaseList ?: return null

        for (phase in phases) {
            // The first zero-priced phase is returned even if later phases are also free.
            if (phase.priceAmountMicros == 0L) {
                return phase
            }
        }
        return null
    }

    @JvmStatic
    val ProductDetails.cheapestPrice: String
        get() = findCheapestPhase()?.formattedPrice ?: ""

    @JvmStatic
    val ProductDetails.cheapestPriceMicros: Long
        get() = findCheapestPhase()?.priceAmountMicros ?: 0L

    @JvmStatic
    val ProductDetails.hasFreeTrial: Boolean
        get() = findFreeTrialPhase() != null

    /**
     * This is the free trial phase's period, not the subscription's renewal period, and it is null
     * when there is no trial.
     */
    @JvmStatic
    val ProductDetails.billingPeriod: String?
        get() = findFreeTrialPhase()?.billingPeriod

    @JvmStatic
    val ProductDetails.billingPeriodDays: Int
        get() = parsePeriodDays(billingPeriod)

    /**
     * The trial counts here only when its period parses to more than 0 days.
     */
    @JvmStatic
    val ProductDetails.hasFreeTrialWithDuration: Boolean
        get() = hasFreeTrial && billingPeriodDays > 0

    @JvmStatic
    fun ProductDetails.isYearlyPeriod(): Boolean {
        val phase = findMostExpensivePhase()
        // An exact match is required, so a period written as "P12M" is not reported as yearly.
        return "P1Y".equals(phase?.billingPeriod, ignoreCase = true)
    }

    @JvmStatic
    fun ProductDetails.isMonthlyPeriod(): Boolean {
        val phase = findMostExpensivePhase()
        return "P1M".equals(phase?.billingPeriod, ignoreCase = true)
    }

    @JvmStatic
    fun ProductDetails.isWeeklyPeriod(): Boolean {
        val phase = findMostExpensivePhase()
        return "P1W".equals(phase?.billingPeriod, ignoreCase = true)
    }

    /**
     * The product's own period is not checked, so the caller must pass an annual product.
     */
    @JvmStatic
    fun ProductDetails.formatMonthlyFromAnnual(): String =
        priceMicros
            .div(12)   // annual → monthly
            .roundAmount()
            .formatAmount(currencyCode)

    @JvmStatic
    fun ProductDetails.formatQuarterlyFromAnnual(): String =
        priceMicros
            .div(4)
            .roundAmount()
            .formatAmount(currencyCode)

    @JvmStatic
    fun ProductDetails.formatWeeklyFromAnnual(): String =
        priceMicros
            .div(52)   // annual → weekly
            .roundAmount()
            .formatAmount(currencyCode)

    @JvmStatic
    fun ProductDetails.formatWeeklyFromMonthly(): String =
        priceMicros
            .div(4)   // monthly → weekly
            .roundAmount()
            .formatAmount(currencyCode)

    @JvmStatic
    fun ProductDetails.formatYearlyFromWeekly(): String =
        priceMicros
            .times(52)  // weekly → annual
            .roundAmount()
            .formatAmount(currencyCode)

    @JvmStatic
    fun ProductDetails.formatMonthlyFromWeekly(): String =
        priceMicros
            .times(4)  // weekly → monthly
            .roundAmount()
            .formatAmount(currencyCode)

    @JvmStatic
    fun ProductDetails.formatYearlyFromMonthly(): String =
        priceMicros
            .times(12)  // monthly → annual
            .roundAmount()
            .formatAmount(currencyCode)

    // Approximate day count of an ISO-8601 period such as P1Y, P1W or P3D
    private fun parsePeriodDays(period: String?): Int {
        // A null or blank period counts as 0 days.
        if (period.isNullOrBlank()) return 0

        // Because of `^`, only a match at index 0 can succeed, so the loop body runs at most once.
        // Years count as 365 days and months as 30, so "P1Y" gives 365 and "P2W3D" gives 17. A
        // text without a leading "P" yields 0.
        val pattern = Pattern.compile("^P((\\d+)Y)?((\\d+)M)?((\\d+)W)?((\\d+)D)?")
        val matcher = pattern.matcher(period)
        var days = 0

        while (matcher.find()) {
            if (matcher.group(1) != null) {
                days += (matcher.group(2)?.toInt() ?: 0) * 365
            }
            if (matcher.group(3) != null) {
                days += (matcher.group(4)?.toInt() ?: 0) * 30
            }
            if (matcher.group(5) != null) {
                days += (matcher.group(6)?.toInt() ?: 0) * 7
            }
            if (matcher.group(7) != null) {
                days += matcher.group(8)?.toInt() ?: 0
            }
        }

        return days
    }
}
