/*
 * Links the app to a rating prompt library. logAppStart initialises RatingManager with this app's
 * identity, the remote review config, the current time and an analytics bridge, then records an
 * app open. runPauseSoundFlow runs when a sound is paused and either shows a rating prompt or
 * calls its completion at once. How the prompt ends decides whether the completion runs
 * immediately, after a delay, or later through runPendingAction.
 */
package app.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.remoteconfig.RemoteConfigManager
import app.review.RatingManager
import appinfo.AppInfo
import net.syvovel.sleepsounds.R
import rating.RatingPromptStyle
import tracking.RatingAnalyticsProvider

object PauseFlow {
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * A dismissed prompt parks its completion here until runPendingAction runs; only one is held,
     * so a later dismissal replaces an earlier one that has not run.
     */
    private var pendingAction: () -> Unit = {}
    private var pending = false

    private val buttonStyle =
        RatingPromptStyle(
            rateButtonBackground = R.drawable.rate_button_background,
        )

    @JvmStatic
    fun logAppStart(context: Context) {
        val appInfo = AppInfo(
            "Sleep Sounds",
            "net.syvovel.sleepsounds",
        )
        val reviewsConfig = RemoteConfigManager.getAppReviewsConfig()
        RatingManager.init(
            context,
            appInfo,
            reviewsConfig,
            System.currentTimeMillis(),
            object : RatingAnalyticsProvider {
                // Forwards every rating event and its parameters to the app's Analytics.
                override fun trackEvent(
                    event: String,
                    params: Bundle?,
                ) {
                    Analytics.logEventWithBundle(event, params)
                }
            },
        )
        RatingManager.recordAppOpen(context)
    }

    @JvmStatic
    fun runPendingAction() {
        // Runs a parked action at most once, then resets to an empty action; with nothing parked
        // it does nothing.
        if (pending) {
            pendingAction.invoke()
            pendingAction = {}
            pending = false
        }
    }

    @JvmStatic
    fun runPauseSoundFlow(
        activity: FragmentActivity,
        onCompletion: () -> Unit,
    ) {
        // The action is reported before canShowFor is asked, both under the name "pause_sound".
        RatingManager.onActionTriggered(activity, "pause_sound")
        if (RatingManager.canShowFor(context = activity, actionName = "pause_sound")) {
            // Outcomes: dismissed parks onCompletion for runPendingAction, a review request runs
            // it 5 seconds later, an error or a skip runs it at once. onPromptShown does nothing,
            // so completion waits for one of the other callbacks.
            RatingManager.maybeShowRatingPrompt(
                activity = activity,
                ratingPromptStyle = buttonStyle,
                listener =
                    object : RatingManager.RatingListener {
                        override fun onDismissed() {
                            pendingAction = onCompletion
                            pending = true
                        }

                        override fun onReviewRequested() {
                            // Posting to the main looper runs onCompletion on the main thread,
                            // whatever thread the callback came from.
                            mainHandler.postDelayed({
                                onCompletion()
                            }, 5000)
                        }

                        override fun onPromptShown() {}

                        override fun onError() {
                            onCompletion()
                        }

                        override fun onPromptSkipped() {
                            onCompletion()
                        }
                    },
            )
        } else {
            onCompletion()
        }
    }

    @JvmStatic
    fun updateReviewsConfig() {
        // Pushes the current remote review config into RatingManager.
        RatingManager.updateConfig(
            RemoteConfigManager.getAppReviewsConfig(),
        )
    }
}
