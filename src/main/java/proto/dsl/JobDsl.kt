/*
 * Wraps a Job builder: name, state, score and result are set directly, while two tag maps, one of
 * Int values and one of String values, are read through c_2 wrappers and filled by the putAll
 * extensions. The extensions are members of JobDsl, so they can be called only where a JobDsl is
 * the receiver in scope.
 */
package proto.dsl

import l8.c_2

class JobDsl private constructor(
    private val builder: Job.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Job.Builder): JobDsl = JobDsl(builder)
    }

    public fun setName(`value`: String) {
        builder.setName(value)
    }

    /**
     * Each read wraps the current result of getIntTagsMap in a new c_2.
     */
    public val intTagsMap: c_2<String, Int, IntAdapter>
        @JvmName("getIntTagsMap")
        get() = c_2(builder.getIntTagsMap())

    /**
     * Puts all given entries into the builder's int tags.
     */
    public fun c_2<String, Int, IntAdapter>.putAllIntTags(map: Map<String, Int>) {
        builder.putAllIntTags(map)
    }

    public val stringTagsMap: c_2<String, String, StringAdapter>
        @JvmName("getStringTagsMap")
        get() = c_2(builder.getStringTagsMap())

    /**
     * Puts all given entries into the builder's string tags.
     */
    public fun c_2<String, String, StringAdapter>.putAllStringTags(map: Map<String, String>) {
        builder.putAllStringTags(map)
    }

    public fun setState(`value`: State) {
        builder.setState(value)
    }

    public fun setScore(`value`: Double) {
        builder.setScore(value)
    }

    public fun setResult(`value`: Result) {
        builder.setResult(value)
    }

    @PublishedApi
    internal fun build(): Job = builder.build()
}
