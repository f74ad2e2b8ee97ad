/*
 * Store requests go through executeServiceRequest, which runs them at once when the connected flag
 * is set and otherwise connects first. queryProductDetailsAsync caches returned details in
 * knownProducts, which initiatePurchaseFlow reads, so a product's details must be loaded before it
 * can be bought. Purchases from a purchase flow arrive through onPurchasesUpdated and owned ones
 * through queryPurchases. Both pass through verified, which keeps completed, correctly signed
 * purchases and acknowledges any not yet acknowledged.
 */
package billing.paywall

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * The app's one door to Google Play Billing. It connects on creation and tells its listener once
 * the connection is up; requests made while disconnected reconnect first. Purchases reach the
 * listener only when their signature verifies against the store's public key, so with no key
 * every purchase is refused.
 */
class BillingClientWrapper(
    context: Context,
    private val base64PublicKey: String,
    private val listener: BillingListener,
) : PurchasesUpdatedListener {

    /**
     * Implemented by the caller and passed in at construction. The wrapper calls it from its
     * connection, query and purchase callbacks.
     */
    interface BillingListener {
        fun onBillingClientSetupFinished()

        /** isFreshPurchase: the purchases come from a purchase flow rather than an owned-purchases query. */
        fun onPurchasesUpdated(purchases: List<Purchase>, isFreshPurchase: Boolean)

        fun onErrorDuringPurchase(errorCode: Int)

        fun onNetworkErrorDuringPurchase()
    }

    /**
     * The billing library requires enablePendingPurchases before build. Pending purchases still
     * never reach the listener, because verified keeps only the PURCHASED state.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /** Details of every product a query returned, for the purchase flow. */
    private val knownProducts = HashMap<String, ProductDetails>()
    /**
     * Set true only after a successful setup, and false on disconnect or destroy.
     * executeServiceRequest reads it to decide whether to connect first.
     */
    private var connected = false

    /** The response code of the last connection attempt; -1 until one has finished. */
    var billingClientResponseCode = -1
        private set

    init {
        // Runs during construction, so the listener must be ready to hear
        // onBillingClientSetupFinished as soon as setup succeeds. Owned purchases are reported
        // right after.
        startConnection {
            listener.onBillingClientSetupFinished()
            queryPurchases()
        }
    }

    fun queryProductDetailsAsync(productType: String, productIds: List<String>, onResult: ProductDetailsResponseListener) {
        // The product params are built once, outside the request, so they are reused if the
        // request waits for a connection.
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        executeServiceRequest {
            billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build()
            ) { result, details ->
                details.forEach { knownProducts[it.productId] = it }
                // Cached details stay until a later query returns the same id. The caller's
                // listener gets the result as the store gave it, failures included.
                onResult.onProductDetailsResponse(result, details)
            }
        }
    }

    /** Starts the store's purchase screen for a product that an earlier query returned. */
    fun initiatePurchaseFlow(activity: Activity, productId: String) {
        executeServiceRequest {
            val details = knownProducts[productId]
            if (details == null) {
                // Reported when the product never came back from queryProductDetailsAsync, for
                // example when a purchase starts before the details have loaded.
                listener.onErrorDuringPurchase(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                return@executeServiceRequest
            }
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            // A subscription is bought through one of its offers: the first is the base plan's.
            details.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParams.build()))
                .build()
            // A failure to launch is also reported to onPurchasesUpdated below.
            billingClient.launchBillingFlow(activity, flowParams)
        }
    }

    /** Reports the owned subscriptions and in-app products to the listener, as not fresh. */
    fun queryPurchases() {
        executeServiceRequest {
            // In-app products are queried only inside the subscriptions callback, so one combined
            // list is reported once. If either query fails, queryOwned only logs it and nothing
            // reaches the listener.
            queryOwned(BillingClient.ProductType.SUBS) { subs ->
                queryOwned(BillingClient.ProductType.INAPP) { inapp ->
                    listener.onPurchasesUpdated(verified(subs + inapp), false)
                }
            }
        }
    }

    fun destroy() {
        // Cleared before endConnection so that a later request starts a new connection instead of
        // using the ended one.
        connected = false
        billingClient.endConnection()
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        when (result.responseCode) {
            // An OK result with a null list is reported as an empty fresh list.
            BillingClient.BillingResponseCode.OK -> listener.onPurchasesUpdated(verified(purchases.orEmpty()), true)
            // Cancelling only logs; the listener hears nothing.
            BillingClient.BillingResponseCode.USER_CANCELED -> Log.i(TAG, "Purchase canceled by the user")
            // Both codes mean the service couldn't be reached and are reported as a network error.
            // Every other code is passed on as it is.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> listener.onNetworkErrorDuringPurchase()
            else -> listener.onErrorDuringPurchase(result.responseCode)
        }
    }

    private fun queryOwned(productType: String, onOwned: (List<Purchase>) -> Unit) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(productType).build()
        ) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                onOwned(purchases)
            } else {
                Log.w(TAG, "Querying owned $productType products failed: ${result.responseCode}")
            }
        }
    }

    /** The completed purchases whose signature verifies; new ones are acknowledged to the store. */
    private fun verified(purchases: List<Purchase>): List<Purchase> =
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(it) }
            .onEach { purchase ->
                if (!purchase.isAcknowledged) {
                    // The purchase is returned whether or not the acknowledgment succeeds. Once a
                    // purchase is acknowledged, it is skipped on later passes.
                    billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    ) { Log.i(TAG, "Acknowledged: ${it.responseCode}") }
                }
            }

    private fun isSignatureValid(purchase: Purchase): Boolean {
        if (base64PublicKey.isEmpty() || purchase.signature.isEmpty()) {
            Log.w(TAG, "Purchase refused: no key or no signature to verify it with")
            return false
        }
        return try {
            // Expects a Base64 X.509-encoded RSA public key. A key that fails to decode or parse
            // throws, and the catches below turn that into false.
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                // The signature covers the exact originalJson text as UTF-8 bytes, so it must be
                // checked against that string and not against re-serialized fields.
                update(purchase.originalJson.toByteArray())
                verify(Base64.decode(purchase.signature, Base64.DEFAULT))
            }
        } catch (e: GeneralSecurityException) {
            // A bad key spec or a failed signature operation ends up here.
            false
        } catch (e: IllegalArgumentException) {
            // Base64.decode throws this on malformed input.
            false
        }
    }

    private fun executeServiceRequest(request: () -> Unit) {
        // Each call made while disconnected starts its own connection attempt. If that setup
        // fails, the request is never run; only the warning is logged.
        if (connected) request() else startConnection(request)
    }

    private fun startConnection(onConnected: () -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Recorded on every attempt, including failed ones, so it reflects the latest
                // setup.
                billingClientResponseCode = result.responseCode
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Set before onConnected runs, so any request the callback makes runs directly
                    // instead of connecting again.
                    connected = true
                    onConnected()
                } else {
                    Log.w(TAG, "Billing unavailable: ${result.responseCode}")
                }
            }

            override fun onBillingServiceDisconnected() {
                // Only the flag is cleared and nothing reconnects here; the next request does that
                // through executeServiceRequest.
                connected = false
            }
        })
    }

    private companion object {
        const val TAG = "BillingClientWrapper"
    }
}
