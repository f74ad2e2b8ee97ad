/*
 * Maps stored keys to entry points and back. fromKey scans the constants in order, so each key
 * must stay unique.
 */
package audio

/**
 * Where the user entered the paywall from. The key is what the paywall and RenewalTracker store.
 */
enum class AudioChannel(private val key: String) {
    UPGRADE("upgrade"),
    EMAIL_COLLECTION("email_collection"),
    SOUNDS("sounds"),
    JOURNEYS("journeys");

    fun key(): String = key

    companion object {
        /** Null for a null or unknown key. */
        @JvmStatic
        fun fromKey(key: String?): AudioChannel? = values().firstOrNull { it.key == key }
    }
}
