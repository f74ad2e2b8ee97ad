/*
 * Wraps an ActionSpec builder: callers set action and condition, then build() returns the finished
 * ActionSpec.
 */
package proto.dsl

class ActionDsl private constructor(
    private val builder: ActionSpec.Builder,
) {
    public companion object {
        /**
         * PublishedApi lets public inline code reach this internal factory.
         */
        @PublishedApi
        internal fun create(builder: ActionSpec.Builder): ActionDsl = ActionDsl(builder)
    }

    public fun setAction(`value`: Action) {
        builder.setAction(value)
    }

    public fun setCondition(`value`: Condition) {
        builder.setCondition(value)
    }

    @PublishedApi
    internal fun build(): ActionSpec = builder.build()
}
