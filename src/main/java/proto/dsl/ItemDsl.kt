/*
 * Wraps an Item builder, forwarding name and description (h_2) plus source, action, priority and
 * condition, then building the Item.
 */
package proto.dsl

import k8.h_2

class ItemDsl private constructor(
    private val builder: Item.Builder,
) {
    /**
     * The constructor is private, so instances come only from create, which binds the builder
     * later read by build().
     */
    public companion object {
        @PublishedApi
        internal fun create(builder: Item.Builder): ItemDsl = ItemDsl(builder)
    }

    public fun setName(`value`: h_2) {
        builder.setName(value)
    }

    public fun setSource(`value`: Source) {
        builder.setSource(value)
    }

    public fun setAction(`value`: Action) {
        builder.setAction(value)
    }

    public fun setDescription(`value`: h_2) {
        builder.setDescription(value)
    }

    public fun setPriority(`value`: Priority) {
        builder.setPriority(value)
    }

    public fun setCondition(`value`: Condition) {
        builder.setCondition(value)
    }

    @PublishedApi
    internal fun build(): Item = builder.build()
}
