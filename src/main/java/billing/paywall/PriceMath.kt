/*
 * Turns Play Billing micros into currency units, saving percentages and formatted price text for
 * the paywall.
 */
package billing.paywall

import billing.paywall.PriceCalculator.cheapestPriceMicros
import billing.paywall.PriceCalculator.priceMicros
import com.android.billingclient.api.ProductDetails
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.roundToInt

object PriceMath {
    /**
     * One unit is 1_000_000 micros, so 1_990_000 gives 1.99. The result is an unrounded Double.
     */
    fun microsToUnits(micros: Long): Double = micros / 1_000_000.0

    /**
     * How much cheaper the discounted amount is than the full one, in whole percent (rounded);
     * 0 when the full amount is not positive, negative when the "discounted" one costs more.
     */
    fun discountPercent(fullUnits: Double, discountedUnits: Double): Int {
        // Guards the division below against a zero or negative full price.
        if (fullUnits <= 0.0) return 0
        // For example, full 9.99 and discounted 4.99 give 5.0 / 9.99 * 100, about 50.05, which
        // rounds to 50.
        return ((fullUnits - discountedUnits) / fullUnits * 100).roundToInt()
    }

    /** The intro offer's saving against the regular price, e.g. "50%". */
    fun introOfferValue(details: ProductDetails): String =
        "${discountPercent(microsToUnits(details.priceMicros), microsToUnits(details.cheapestPriceMicros))}%"
}

/** Micros to currency units, rounded half up to cents: 832_500 gives 0.83. */
fun Long.roundAmount(): Double =
    BigDecimal.valueOf(this).movePointLeft(6).setScale(2, RoundingMode.HALF_UP).toDouble()

/**
 * Formats an amount in the given currency for the default locale. An unknown or empty code keeps
 * the locale's own currency.
 */
fun Double.formatAmount(currencyCode: String): String {
    // A new formatter is made on each call, since NumberFormat isn't thread-safe and setting the
    // currency changes it.
    val formatter = NumberFormat.getCurrencyInstance()
    try {
        formatter.currency = Currency.getInstance(currencyCode)
    } catch (_: IllegalArgumentException) {
    }
    return formatter.format(this)
}
