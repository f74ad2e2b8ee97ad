package proto.dsl

class DescriptorDsl private constructor(
    private val builder: Descriptor.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Descriptor.Builder): DescriptorDsl = DescriptorDsl(builder)
    }

    /**
     * The getter reads builder.getKind() and the setter calls builder.setKind(), and both go
     * straight to the builder.
     */
    public var kind: Kind
        @JvmName("getKind")
        get() = builder.getKind()
        @JvmName("setKind")
        set(`value`) {
            builder.setKind(value)
        }

    public fun setId(`value`: String) {
        builder.setId(value)
    }

    public fun setOwner(`value`: Owner) {
        builder.setOwner(value)
    }

    @PublishedApi
    internal fun build(): Descriptor = builder.build()
}
