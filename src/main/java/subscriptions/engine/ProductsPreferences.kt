package subscriptions.engine

import android.content.Context
import android.content.SharedPreferences

object ProductsPreferences {
    /**
     * These names identify the stored data; renaming them loses any saved choice.
     */
    private const val PREF_NAME = "com.torverel.subscriptionsengine.prefs"
    private const val KEY_ENFORCE_PRODUCT_ID =
        "com.torverel.subscriptionsengine.KEY_ENFORCE_PRODUCT_ID"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Retrieves the enforced product ID from SharedPreferences.
     *
     * @return The enforced product ID, or null if not set.
     */
    fun getEnforcedProductId(context: Context): String? {
        return getPrefs(context).getString(KEY_ENFORCE_PRODUCT_ID, null)
    }

    /**
     * Stores the enforced product ID in SharedPreferences.
     *
     * @param productId The product ID to enforce.
     */
    fun setEnforcedProductId(context: Context, productId: String?) {
        // apply() writes asynchronously. Storing null removes the key, so reading it back gives
        // null, meaning no enforcement.
        getPrefs(context).edit()
            .putString(KEY_ENFORCE_PRODUCT_ID, productId)
            .apply()
    }
}
