/*
 * Wraps a Data builder so callers set its value and extra fields, both of type h_2, and then call
 * build() to get the Data.
 */
package proto.dsl

import k8.h_2

class DataDsl private constructor(
    private val builder: Data.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Data.Builder): DataDsl = DataDsl(builder)
    }

    public fun setValue(`value`: h_2) {
        builder.setValue(value)
    }

    public fun setExtra(`value`: h_2) {
        builder.setExtra(value)
    }

    @PublishedApi
    internal fun build(): Data = builder.build()
}
