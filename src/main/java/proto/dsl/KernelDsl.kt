/*
 * Wraps a Kernel builder that pairs a Label input with a Metric output; both are set by plain
 * forwarding and build() returns the Kernel.
 */
package proto.dsl

class KernelDsl private constructor(
    private val builder: Kernel.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Kernel.Builder): KernelDsl = KernelDsl(builder)
    }

    public fun setInput(`value`: Label) {
        builder.setInput(value)
    }

    public fun setOutput(`value`: Metric) {
        builder.setOutput(value)
    }

    @PublishedApi
    internal fun build(): Kernel = builder.build()
}
