/*
 * Coordinates marketing dialogs, listener callbacks and promo purchase analytics in one
 * process-wide object. initialize must run before a matched productPurchased call reaches
 * analyticsWrapper. Listener add, remove and event dispatch are all posted to the main looper, so
 * they run on one thread in posting order. showMarketingPromo clears the pending purchases and
 * remembers its dialog. productPurchased matches a product against the pending purchases, tracks
 * it, removes it and dismisses that dialog.
 */
package io.torverel.marketing.promo

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.torverel.marketing.promo.analytics.AnalyticsProvider
import io.torverel.marketing.promo.analytics.AnalyticsWrapper
import io.torverel.marketing.promo.ui.MarketingModalDialogFragment
import io.torverel.marketing.promo.ui.MarketingPromoDialogFragment
import java.util.Collections
import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate")
object MM_MarketingPromo {

  /**
   * Set only by initialize. Reading it earlier throws UninitializedPropertyAccessException.
   */
  internal lateinit var analyticsWrapper: AnalyticsWrapper
  /**
   * Lazy, so the Handler is created on first use.
   */
  private val mainThread = lazy { Handler(Looper.getMainLooper()) }
  private var promoDialogFragment: DialogFragment? = null
  private val listeners = Collections.synchronizedList(arrayListOf<EventsListener>())
  /**
   * A plain set matched by data-class equality, so an identical product and campaign entry is
   * stored once.
   */
  internal val analyticsPendingConfirmationPromoPurchase = mutableSetOf<PendingConfirmationPromoPurchase>()

  /**
   * Returns the JSON "name" field. Null, blank or malformed input, or a missing key (getString
   * throws), gives null. For example, {"name":"X"} gives "X".
   */
  private val inAppMessageName = { inAppMessageData: String? ->
    inAppMessageData.let {
      if (it.isNullOrBlank()) null else try {
        JSONObject(it).getString("name")
      } catch (e: Exception) {
        null
      }
    }
  }

  /**
   * The lock covers only the post. The add runs later on the main thread, so the listener receives
   * events posted after it.
   */
  @Synchronized
  fun registerEventsListener(listener: EventsListener) {
    mainThread.value.post {
      listeners.add(listener)
    }
  }

  @Synchronized
  fun unregisterEventsListener(listener: EventsListener) {
    mainThread.value.post {
      listeners.remove(listener)
    }
  }

  fun initialize(analyticsProvider: AnalyticsProvider) {
    analyticsWrapper = AnalyticsWrapper(analyticsProvider)
  }

  data class PendingConfirmationPromoPurchase(val productId: String, val campaignId: String?, val campaignName: String?)

  /**
   * The receiver lambda runs on each listener on the main thread, for example emitEvent {
   * onPurchase(id) }.
   */
  @Synchronized
  internal fun emitEvent(event: EventsListener.() -> Unit) {
    mainThread.value.post {
      listeners.forEach {
        event(it)
      }
    }
  }

  /**
   * Null or blank IDs are ignored, and only the first pending entry with that productId is
   * handled. If nothing matches, nothing is tracked or dismissed. Dismissal exceptions are
   * swallowed.
   */
  fun productPurchased(productId: String?) {
    if (productId.isNullOrBlank()) return
    val productPendingConfirmationPromoPurchase = analyticsPendingConfirmationPromoPurchase.firstOrNull {
      it.productId == productId
    }
    productPendingConfirmationPromoPurchase?.run {
      analyticsWrapper.trackPromoPurchased(campaignId = campaignId, campaignName = campaignName, productId = productId)
      analyticsPendingConfirmationPromoPurchase.remove(this)
      try {
        promoDialogFragment?.dismissAllowingStateLoss()
      } catch (e: Exception) {}
    }
  }

  /**
   * True only when the in-app message JSON has exactly this name.
   */
  fun shouldShowMarketingModal(inAppMessageData: String?): Boolean {
    return "Maple Media Modal Popup" == inAppMessageName(inAppMessageData)
  }

  fun shouldShowMarketingPromo(inAppMessageData: String?): Boolean {
    return "Maple Media Marketing Promo" == inAppMessageName(inAppMessageData)
  }

  /**
   * Returns silently for a destroyed or finishing activity or blank JSON.
   */
  fun showMarketingModal(activity: FragmentActivity, modalJson: String?) {
    if (activity.isDestroyed || activity.isFinishing || modalJson.isNullOrBlank()) {
      return
    }

    MarketingModalDialogFragment.show(activity, modalJson)
  }

  fun showMarketingPromo(activity: FragmentActivity, promoJson: String?, hideRestoreButton: Boolean = false) {
    if (activity.isDestroyed || activity.isFinishing || promoJson.isNullOrBlank()) {
      return
    }

    // Clearing first drops entries from an earlier promo, so a purchase confirms only the current
    // promo's products.
    analyticsPendingConfirmationPromoPurchase.clear()
    promoDialogFragment = MarketingPromoDialogFragment.show(activity, promoJson, hideRestoreButton)
  }

  /**
   * A two-argument call resolves to this overload because it needs no defaults. It passes false.
   */
  fun showMarketingPromo(activity: FragmentActivity, promoJson: String?) {
    showMarketingPromo(activity, promoJson, false)
  }

  /**
   * emitEvent invokes these callbacks on the main thread.
   */
  interface EventsListener {
    fun onRestorePurchase()
    fun onPreparePurchase(productId: String)
    fun onPurchase(productId: String)
    fun emitIvoryEvent(event: String)
  }

}
