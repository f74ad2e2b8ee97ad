/*
 * Decides, after a user action, whether to show the app's own rating dialog, start the Play in-app
 * review flow, or do nothing. It uses a RatingConfig parsed from JSON and counters stored by
 * SessionTracker. init must run first, since it sets the lateinit app and analyticsWrapper and
 * parses the initial config; updateConfig can replace that config later. Each decision rebuilds
 * RatingSettings through loadRatingConfig, then applies the enable flags and cooldown checks.
 */
package app.review

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import rating.RatingPromptDialog
import rating.RatingPromptStyle
import appinfo.AppInfo
import com.google.android.play.core.review.ReviewManagerFactory
import config.ConfigParser
import config.RatingConfig
import config.RatingSettings
import config.RatingSettingsFactory
import tracking.RatingAnalyticsProvider
import tracking.RatingAnalyticsWrapper
import tracking.SessionTracker

object RatingManager {

    lateinit var app: AppInfo
    private var config: RatingConfig? = null
    lateinit var analyticsWrapper: RatingAnalyticsWrapper

    @JvmStatic
    fun init(
        context: Context,
        app: AppInfo,
        configJson: String,
        startTimeTimestamp: Long,
        analyticsProvider: RatingAnalyticsProvider
    ) {
        this.app = app
        this.analyticsWrapper = RatingAnalyticsWrapper(analyticsProvider)

        SessionTracker.setFirstOpenTime(context, startTimeTimestamp)
        // Unlike updateConfig, a parse exception here is not caught and reaches the caller, with
        // app and analyticsWrapper already assigned.
        config = ConfigParser.parse(configJson)
    }

    // Mark each app open
    @JvmStatic
    fun recordAppOpen(context: Context) {
        SessionTracker.setLastOpenTime(context, SessionTracker.currentTime(context))
    }

    // Record that a user action was triggered
    @JvmStatic
    fun onActionTriggered(context: Context, actionName: String) {
        SessionTracker.markActionTriggered(context)
    }

    /**
     * Reports which path maybeShowRatingPrompt or showPrompt took; a null listener is accepted
     * wherever one is passed.
     */
    interface RatingListener {
        fun onReviewRequested()
        fun onPromptShown()
        fun onPromptSkipped()
        fun onError()
        fun onDismissed()
    }

    @JvmStatic
    fun maybeShowRatingPrompt(
        activity: FragmentActivity,
        ratingPromptStyle: RatingPromptStyle,
        listener: RatingListener?
    ) {
        // Null means no config was parsed yet, and the method returns without calling any listener
        // method.
        var settings = loadRatingConfig(activity)
        if (settings == null) {
            return
        }

        // The prompt takes priority, and a review is requested only when the prompt is disabled or
        // in cooldown. onReviewRequested fires right after the asynchronous request starts, not
        // when the flow finishes.
        if (isEligibleForPrompt(activity, settings)) {
            showPrompt(activity, ratingPromptStyle, listener, settings)
        } else if (shouldRequestReview(settings)) {
            analyticsWrapper.trackReviewRequest()
            requestReview(activity)
            listener?.onReviewRequested()
        } else {
            listener?.onDismissed()
        }
    }

    private fun isEligibleForPrompt(context: Context, settings: RatingSettings): Boolean {
        if (!settings.promptEnabled()) {
            return false
        }

        return !isWithinCooldown(context, settings)
    }

    private fun shouldRequestReview(settings: RatingSettings): Boolean {
        return settings.reviewEnabled()
    }

    @JvmStatic
    fun updateConfig(configJson: String) {
        try {
            config = ConfigParser.parse(configJson)
        } catch (e: Exception) {
            // Ignore invalid config, keep last known good
        }
    }

    fun loadRatingConfig(context: Context): RatingSettings? {
        val config = config ?: return null
        // Settings are rebuilt on every call from the stored core-action count.
        return RatingSettingsFactory.create(SessionTracker.getCoreActionCount(context), config)
    }

    @JvmStatic
    fun canShowFor(context: Context, actionName: String): Boolean {
        // Checks run in order and the first failure returns false. For example, with all user
        // flags clear and triggerActions containing "save", canShowFor(ctx, "save") is true and
        // canShowFor(ctx, "open") is false.
        if (!PermissionChecker.isGranted(context)) {
            return false
        }

        if (SessionTracker.isOptedOut(context)) {
            return false
        }

        if (SessionTracker.isPromptDeclined(context)) {
            return false
        }

        if (SessionTracker.hasRated(context)) {
            return false
        }

        val config = loadRatingConfig(context) ?: return false

        if (!config.triggerActions().contains(actionName)) {
            return false
        }

        return true
    }

    @JvmStatic
    fun showPrompt(
        activity: FragmentActivity,
        ratingPromptStyle: RatingPromptStyle,
        listener: RatingListener?,
        config: RatingSettings?
    ) {
        if (config == null) {
            return
        }
        launchRatingDialog(activity, config.promptSource(), ratingPromptStyle, listener)
        // Called right after launchRatingDialog returns; a null config skips both calls.
        listener?.onPromptShown()
    }

    @JvmStatic
    fun requestReview(activity: Activity) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        val reviewManager = ReviewManagerFactory.create(activity)
        val request = reviewManager.requestReviewFlow()
        // The request completes asynchronously, so the activity's state is checked again before
        // launching. A failed task or a null ReviewInfo launches nothing and reports nothing.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful && !activity.isDestroyed && !activity.isFinishing) {
                val reviewInfo = task.result
                if (reviewInfo != null) {
                    reviewManager.launchReviewFlow(activity, reviewInfo)
                }
            }
        }
    }

    @JvmStatic
    fun installCrashReporter(context: Context): CrashHandler {
        val handler = CrashHandler(context)
        // Replaces the process-wide default uncaught exception handler, so any previously
        // installed handler is no longer the default.
        Thread.setDefaultUncaughtExceptionHandler(handler)
        return handler
    }

    private fun launchRatingDialog(
        activity: FragmentActivity,
        source: String,
        ratingPromptStyle: RatingPromptStyle,
        listener: RatingListener?
    ) {
        RatingPromptDialog.show(activity, ratingPromptStyle, listener)
    }

    private fun isWithinCooldown(context: Context, settings: RatingSettings): Boolean {
        // Any one check returning true blocks the prompt; for example, a prompt count of 3 with
        // minSessionCount 3 is already in cooldown because the comparison is >=.
        if (SessionTracker.getPromptCount(context) >= settings.minSessionCount()) {
            return true
        }

        val daysSinceFirstOpen =
            SessionTracker.currentTime(context) - SessionTracker.getFirstOpenTime(context)
        // Both time checks use <=, so a difference equal to the threshold still counts as
        // cooldown: a last-open minus last-request value of 7 against a cooldown of 7 returns
        // true. The raw SessionTracker differences are compared directly with the settings values.
        if (daysSinceFirstOpen <= settings.minDaysSinceFirstOpen()) {
            return true
        }

        val daysSinceLastRequest =
            SessionTracker.getLastOpenTime(context) - SessionTracker.getLastRequestTime(context)
        return daysSinceLastRequest <= settings.cooldown()
    }
}
