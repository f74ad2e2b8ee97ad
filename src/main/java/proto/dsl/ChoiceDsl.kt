/*
 * Wraps a Choice builder: values of type h_2 are appended to its options list, and build() then
 * yields the Choice.
 */
package proto.dsl

import k8.h_2
import l8.b_2

class ChoiceDsl private constructor(
    private val builder: Choice.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Choice.Builder): ChoiceDsl = ChoiceDsl(builder)
    }

    /**
     * Every access builds a new b_2 around the result of getOptionsList, so nothing is cached
     * here.
     */
    public val options: b_2<h_2, ValueAdapter>
        @JvmName("getOptions")
        get() = b_2(builder.getOptionsList())

    /**
     * Appends all given values to the builder's options.
     */
    @JvmName("addAllOptions")
    public fun b_2<h_2, ValueAdapter>.addAll(values: Iterable<h_2>) {
        builder.addAllOptions(values)
    }

    @PublishedApi
    internal fun build(): Choice = builder.build()
}
