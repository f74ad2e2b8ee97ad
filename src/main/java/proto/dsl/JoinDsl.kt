/*
 * Wraps a Join builder for the left source, right action, on expression, alias, kind, filter
 * condition and distinct flag, then builds the Join.
 */
package proto.dsl

import k8.h_2

class JoinDsl private constructor(
    private val builder: Join.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Join.Builder): JoinDsl = JoinDsl(builder)
    }

    public fun setLeft(`value`: Source) {
        builder.setLeft(value)
    }

    public fun setRight(`value`: Action) {
        builder.setRight(value)
    }

    public fun setOn(`value`: h_2) {
        builder.setOn(value)
    }

    public fun setAlias(`value`: String) {
        builder.setAlias(value)
    }

    /**
     * Kind takes a Priority value, which is passed through to setKind unchanged.
     */
    public fun setKind(`value`: Priority) {
        builder.setKind(value)
    }

    public fun setFilter(`value`: Condition) {
        builder.setFilter(value)
    }

    public fun setDistinct(`value`: Boolean) {
        builder.setDistinct(value)
    }

    @PublishedApi
    internal fun build(): Join = builder.build()
}
