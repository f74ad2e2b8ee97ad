/*
 * Wraps a Detail builder whose four string fields, title, body, link and note, are each set by one
 * method; build() then turns the accumulated builder state into a Detail.
 */
package proto.dsl

class DetailDsl private constructor(
    private val builder: Detail.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Detail.Builder): DetailDsl = DetailDsl(builder)
    }

    public fun setTitle(`value`: String) {
        builder.setTitle(value)
    }

    public fun setBody(`value`: String) {
        builder.setBody(value)
    }

    public fun setLink(`value`: String) {
        builder.setLink(value)
    }

    public fun setNote(`value`: String) {
        builder.setNote(value)
    }

    @PublishedApi
    internal fun build(): Detail = builder.build()
}
