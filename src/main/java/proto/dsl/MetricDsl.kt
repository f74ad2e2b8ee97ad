/*
 * Wraps a Metric builder for count, min and max Int fields; the setters forward values unchanged,
 * so no check here keeps min at most max.
 */
package proto.dsl

class MetricDsl private constructor(
    private val builder: Metric.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Metric.Builder): MetricDsl = MetricDsl(builder)
    }

    public fun setCount(`value`: Int) {
        builder.setCount(value)
    }

    public fun setMin(`value`: Int) {
        builder.setMin(value)
    }

    public fun setMax(`value`: Int) {
        builder.setMax(value)
    }

    @PublishedApi
    internal fun build(): Metric = builder.build()
}
