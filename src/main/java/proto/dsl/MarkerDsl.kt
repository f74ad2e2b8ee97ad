/*
 * Wraps a Marker builder with a single h_2 time field, set by setTime, and returns the Marker from
 * build().
 */
package proto.dsl

import k8.h_2

class MarkerDsl private constructor(
    private val builder: Marker.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Marker.Builder): MarkerDsl = MarkerDsl(builder)
    }

    public fun setTime(`value`: h_2) {
        builder.setTime(value)
    }

    @PublishedApi
    internal fun build(): Marker = builder.build()
}
