/*
 * Decides whether a subscription purchase seen again counts as a renewal, and logs subscription
 * revenue events. The "renewal_tracker" preferences hold the time of the last counted renewal and
 * the channel the purchase flow started from. sendRenewalEvent logs new purchases at once. For
 * others it asks checkRenewal, which compares the days since the last recorded renewal with the
 * product period and, if exceeded, moves the record to now. Revenue is a fixed per-period amount
 * from remote config, reported in USD.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.core.content.edit
import app.remoteconfig.RemoteConfigManager
import app.sounds.ProductSku
import analytics.PurchaseCallback
import audio.AudioChannel
import com.android.billingclient.api.Purchase
import java.util.Calendar

class RenewalTracker(context: Context) {
    companion object {
        private var instance: RenewalTracker? = null

        @JvmStatic
        @Synchronized
        fun from(context: Context): RenewalTracker {
            if (instance == null) {
                instance = RenewalTracker(context.applicationContext)
            }
            return instance ?: throw IllegalStateException("But I just instantiated it!!!!")
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("renewal_tracker", Context.MODE_PRIVATE)

    /**
     * -1 means no renewal has been recorded yet; a single value is shared by all products.
     */
    private var lastRenewal: Long
        get() = prefs.getLong("last_renewal", -1L)
        set(value) = prefs.edit { putLong("last_renewal", value) }

    /**
     * Falls back to UPGRADE when no key is stored or fromKey gives null for it.
     */
    val entryPoint: AudioChannel
        get() = AudioChannel.fromKey(prefs.getString("entry_point", null)) ?: AudioChannel.UPGRADE

    /**
     * Products that are none of the three get -1, which checkRenewal treats as not periodic.
     */
    private fun periodDays(product: ProductSku): Int {
        return when {
            product.isWeekly -> 7
            product.isMonthly -> 30
            product.isAnnual -> 365
            else -> -1
        }
    }

    /**
     * Unrecognised products are priced as monthly.
     */
    private fun priceFor(product: ProductSku): Double {
        return when {
            product.isAnnual -> RemoteConfigManager.getAfRevenueAnnual()
            product.isMonthly -> RemoteConfigManager.getAfRevenueMonthly()
            product.isWeekly -> RemoteConfigManager.getAfRevenueWeekly()
            else -> RemoteConfigManager.getAfRevenueMonthly()
        }
    }

    fun saveEntryPoint(value: AudioChannel) {
        prefs.edit {
            putString("entry_point", value.key())
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun checkRenewal(
        purchase: Purchase,
        product: ProductSku,
        now: Long = Calendar.getInstance().timeInMillis,
    ): Boolean {
        val periodDays = periodDays(product)
        if (periodDays <= 0) return false // not a periodic subscription

        val lastRenew = lastRenewal

        // The first check seeds the record with the purchase time, and the line below reads the
        // property again so it sees that seed. Example: a weekly plan bought with daysBetween
        // giving 10 counts as a renewal; 7 does not, because the test is strict.
        if (lastRenew <= 0) lastRenewal = purchase.purchaseTime

        val elapsed = TimeFormat.daysBetween(lastRenewal, now)
        val isRenewal = elapsed > periodDays
        if (isRenewal) {
            lastRenewal = now
            return true
        }
        return false
    }

    fun sendRenewalEvent(product: ProductSku?, purchase: Purchase?, isNew: Boolean) {
        if (product == null || purchase == null) return
        // New purchases skip checkRenewal, so they neither seed nor move the stored renewal time;
        // a null product or purchase logs nothing.
        val validProduct = isNew || checkRenewal(purchase, product)
        if (!validProduct) return
        Analytics.logSubscription(
            product,
            PurchaseCallback(
                priceFor(product),
                "USD",
                !isNew,
                entryPoint,
            ),
        )
    }
}
