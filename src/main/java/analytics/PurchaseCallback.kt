package analytics

import audio.AudioChannel

/**
 * The revenue details sent with a subscription event.
 */
data class PurchaseCallback(
    val revenue: Double,
    val currency: String,
    val isRenewal: Boolean,
    val entryPoint: AudioChannel,
)
