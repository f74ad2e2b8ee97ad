package analytics

import audio.AudioChannel

/**
 * The revenue details sent with a subscription event.
 */
data class RevenueDetails(
    val revenue: Double,
    val currency: String,
    val isRenewal: Boolean,
    val entryPoint: AudioChannel,
)
