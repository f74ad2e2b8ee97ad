/*
 * Keeps the owned product ids in memory, in the order they were recorded, and drops them all when
 * a refresh finds no premium flag set.
 */
package purchases

import playback.PlaybackController

/**
 * The products the app knows the user owns, as restored from the store. A refresh after a
 * purchase update forgets them once the purchase flags no longer unlock premium.
 */
object PurchaseStore {
    private val ownedProducts = LinkedHashSet<String>()

    @JvmStatic
    fun refresh() {
        if (!PlaybackController.isSubscribed()) {
            ownedProducts.clear()
        }
    }

    @JvmStatic
    fun recordProduct(productId: String) {
        // A product that is already held is ignored.
        ownedProducts.add(productId)
    }
}
