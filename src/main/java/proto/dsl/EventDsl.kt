/*
 * Wraps an Event builder and forwards each setter straight to it: id, name and category as
 * strings, timestamp, duration, start and end as h_2 values, plus source, payload and enabled. All
 * calls mutate the one builder passed to create, so build() returns an Event reflecting every
 * setter called before it.
 */
package proto.dsl

import k8.h_2

class EventDsl private constructor(
    private val builder: Event.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Event.Builder): EventDsl = EventDsl(builder)
    }

    public fun setId(`value`: String) {
        builder.setId(value)
    }

    public fun setTimestamp(`value`: h_2) {
        builder.setTimestamp(value)
    }

    public fun setDuration(`value`: h_2) {
        builder.setDuration(value)
    }

    public fun setSource(`value`: Origin) {
        builder.setSource(value)
    }

    public fun setPayload(`value`: Detail) {
        builder.setPayload(value)
    }

    public fun setName(`value`: String) {
        builder.setName(value)
    }

    public fun setEnabled(`value`: Boolean) {
        builder.setEnabled(value)
    }

    public fun setCategory(`value`: String) {
        builder.setCategory(value)
    }

    public fun setStart(`value`: h_2) {
        builder.setStart(value)
    }

    public fun setEnd(`value`: h_2) {
        builder.setEnd(value)
    }

    @PublishedApi
    internal fun build(): Event = builder.build()
}
