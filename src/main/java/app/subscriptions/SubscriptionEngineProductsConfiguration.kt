/*
 * Product ids: one standard product and the ordered discount waterfall products.
 */
package app.subscriptions

data class SubscriptionEngineProductsConfiguration(
    val standardProductId: String,
    val discountProductIds: List<String>
)
