/*
 * Wraps a Batch builder so events can be appended to its batch list before build() produces the
 * Batch.
 */
package proto.dsl

import l8.b_2

class BatchDsl private constructor(
    private val builder: Batch.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Batch.Builder): BatchDsl = BatchDsl(builder)
    }

    /**
     * Each read wraps the current result of getBatchList in a new b_2.
     */
    public val batch: b_2<Event, EventAdapter>
        @JvmName("getBatch")
        get() = b_2(builder.getBatchList())

    /**
     * Appends all given events to the builder's batch.
     */
    @JvmName("addAllBatch")
    public fun b_2<Event, EventAdapter>.addAll(values: Iterable<Event>) {
        builder.addAllBatch(values)
    }

    @PublishedApi
    internal fun build(): Batch = builder.build()
}
