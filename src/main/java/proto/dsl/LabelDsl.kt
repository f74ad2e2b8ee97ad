/*
 * Wraps a Label builder holding position and size fields: x and width as Int, y as Float, and a
 * visible flag, each forwarded unchanged before build() yields the Label.
 */
package proto.dsl

class LabelDsl private constructor(
    private val builder: Label.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Label.Builder): LabelDsl = LabelDsl(builder)
    }

    public fun setX(`value`: Int) {
        builder.setX(value)
    }

    public fun setY(`value`: Float) {
        builder.setY(value)
    }

    public fun setWidth(`value`: Int) {
        builder.setWidth(value)
    }

    public fun setVisible(`value`: Boolean) {
        builder.setVisible(value)
    }

    @PublishedApi
    internal fun build(): Label = builder.build()
}
