/*
 * Starts the paywall activity for a channel after saving that channel as the entry point, and
 * passes the channel's key along so the paywall knows where it was opened.
 */
package player

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.ads.RenewalTracker
import audio.AudioChannel
import subscription.SubscriptionActivity

/**
 * Opens the paywall for locked content, remembering where it was opened from for the purchase
 * reports.
 */
class SoundPlayer {
    /** animate: false opens the paywall without a window transition. */
    @JvmOverloads
    fun openPaywall(context: Context, channel: AudioChannel, animate: Boolean = true) {
        RenewalTracker.from(context).saveEntryPoint(channel)
        val intent = SubscriptionActivity.intent(context, channel.key())
        // Starting an activity from a non-activity context needs a new task, or startActivity
        // throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (!animate) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        context.startActivity(intent)
    }
}
