/*
 * put returns the builder for chaining. build hands out a copy, so later puts leave a built Bundle
 * unchanged.
 */
package analytics

import android.os.Bundle

/**
 * Builds the parameter Bundle of an analytics event; every value is stored as a String.
 */
class EventParamsBuilder {
    private val bundle = Bundle()

    fun put(key: String, value: String?): EventParamsBuilder {
        bundle.putString(key, value)
        return this
    }

    fun build(): Bundle = Bundle(bundle)
}
