/*
 * Wraps a Config builder whose one exposed field, the settings, is set through setSettings before
 * build() returns the Config.
 */
package proto.dsl

class ConfigDsl private constructor(
    private val builder: Config.Builder,
) {
    public companion object {
        @PublishedApi
        internal fun create(builder: Config.Builder): ConfigDsl = ConfigDsl(builder)
    }

    public fun setSettings(`value`: Settings) {
        builder.setSettings(value)
    }

    @PublishedApi
    internal fun build(): Config = builder.build()
}
