/*
 * Decides whether to show a subscription screen or an interstitial when the app is launched or
 * resumed, using counters kept in the "appOpenFlow" shared preferences. Open decisions compare the
 * SDK launch count with a stored next-launch threshold, and resume decisions compare a locally
 * kept resume count with a stored next-resume threshold. Callers ask a shouldShow method and,
 * after showing something, call the matching schedule or mark method, which moves that threshold
 * forward by the configured frequency. Subscription shows also raise a shared display count, and
 * once it reaches the cap all four decisions return false.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import com.torverel.ivorysdk.core.Ivory_Java
import org.json.JSONObject

object AppOpenFlow {
    data class Config(
        val appOpenShowSubscriptionFrequency: Int,
        val appOpenInterstitialAfterSubscriptionFrequency: Int,
        val appResumeShowSubscriptionFrequency: Int,
        val appResumeInterstitialAfterSubscriptionFrequency: Int,
        val appDisplaysCap: Int,
    )

    /**
     * Defaults used until updateConfig succeeds: open placements every launch, resume placements
     * every second resume, and at most 10 counted displays. A frequency of 0 turns a placement off
     * in its shouldShow method.
     */
    private var config =
        Config(1, 1, 2, 2, 10)

    /**
     * Read from the SDK metrics on every access, so it always reflects the SDK's current launch
     * count.
     */
    private val launchCount: Long get() = Ivory_Java.Instance.Metrics.GetValueLong(
        Ivory_Java.SystemMetrics.APPLICATION_LaunchCount)

    /**
     * Only scheduleNextOpenSubscription and markResumeSubscribed add to this count, so with a cap
     * of 10, ten such calls silence every placement, interstitials included.
     */
    private fun hasReachedCap(context: Context): Boolean {
        return getDisplayCount(context) >= config.appDisplaysCap
    }

    private fun incrementDisplays(context: Context) {
        setDisplayCount(context, getDisplayCount(context) + 1)
    }

    /**
     * A malformed string, a missing key or a value getInt cannot turn into an int throws inside
     * runCatching and gives null, so a config is taken whole or not at all.
     */
    private fun parseConfig(config: String): Config? {
        return runCatching {
            val json = JSONObject(config)

            Config(
                appOpenShowSubscriptionFrequency = json.getInt("app_open_show_subscription_frequency"),
                appOpenInterstitialAfterSubscriptionFrequency = json.getInt("app_open_interstitial_after_subscription_frequency"),
                appResumeShowSubscriptionFrequency = json.getInt("app_resume_show_subscription_frequency"),
                appResumeInterstitialAfterSubscriptionFrequency = json.getInt("app_resume_interstitial_after_subscription_frequency"),
                appDisplaysCap = json.getInt("app_displays_cap"),
            )
        }.getOrNull()
    }

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("appOpenFlow", Context.MODE_PRIVATE)
    }

    /**
     * A stored threshold of 0 means nothing was scheduled yet, so the first check shows. Example:
     * shown at launch 3 with frequency 1, the threshold becomes 4, so later checks in launch 3
     * return false and launch 4 shows again.
     */
    fun shouldShowOpenSubscription(context: Context): Boolean {
        if (hasReachedCap(context)) return false
        if (config.appOpenShowSubscriptionFrequency == 0) return false

        val next = getNextOpenSubscription(context)
        if (next == 0L) return true
        return launchCount >= next
    }

    fun shouldShowOpenInterstitial(context: Context): Boolean {
        if (hasReachedCap(context)) return false
        if (config.appOpenInterstitialAfterSubscriptionFrequency == 0) return false
        // Never on the very first launch
        if (launchCount == 1L) return false

        // This threshold moves only through scheduleNextOpenInterstitial, which does not touch the
        // display count.
        val next = getNextOpenInterstitial(context)
        if (next == 0L) return true
        return launchCount >= next
    }

    fun shouldShowResumeSubscription(context: Context): Boolean {
        if (hasReachedCap(context)) return false
        if (config.appResumeShowSubscriptionFrequency == 0) return false

        val next = getNextResumeSubscription(context)
        if (next == 0L) return true

        // The resume count grows only through recordResume, so thresholds are reached only if the
        // caller records every resume. Example: marked at resume count 5 with frequency 2, this
        // returns true from count 7.
        return getResumeCount(context) >= next
    }

    fun shouldShowResumeInterstitial(context: Context): Boolean {
        if (hasReachedCap(context)) return false
        if (config.appResumeInterstitialAfterSubscriptionFrequency == 0) return false

        val next = getNextResumeInterstitial(context)
        if (next == 0L) return true

        return getResumeCount(context) >= next
    }

    /**
     * A rejected string leaves the current config in place. The config is held only in memory, so
     * a new process starts from the defaults again.
     */
    fun updateConfig(jsonConfig: String) {
        val parsed = parseConfig(jsonConfig)
        if (parsed != null) {
            this.config = parsed
        }
    }

    /**
     * apply() updates the in-memory preferences at once, so a shouldShow call right after sees the
     * new count.
     */
    fun recordResume(context: Context) {
        setResumeCount(context, getResumeCount(context) + 1L)
    }

    /**
     * The threshold is based on the current launch count, so calling this twice in one launch sets
     * the same threshold but counts two displays.
     */
    fun scheduleNextOpenSubscription(context: Context) {
        val frequency = config.appOpenShowSubscriptionFrequency.toLong()
        setNextOpenSubscription(context, launchCount + frequency)

        incrementDisplays(context)
    }

    fun scheduleNextOpenInterstitial(context: Context) {
        val frequency = config.appOpenInterstitialAfterSubscriptionFrequency.toLong()
        setNextOpenInterstitial(context, launchCount + frequency)
    }

    fun scheduleNextResumeInterstitial(context: Context) {
        val frequency = config.appResumeInterstitialAfterSubscriptionFrequency.toLong()
        setNextResumeInterstitial(context, getResumeCount(context) + frequency)
    }

    /**
     * Declared inside the object, so it can be used only within AppOpenFlow or a scope that has it
     * as receiver; none of the shown shouldShow methods read it.
     */
    var Context.isResumeSubscribed: Boolean
        get() = getPrefs(this).getBoolean("appResumeSubscriptionFlag", false)
        set(value) = getPrefs(this).edit()
            .putBoolean("appResumeSubscriptionFlag", value)
            .apply()

    /**
     * Sets the flag, schedules the next resume subscription from the current resume count, and
     * counts a display toward the cap.
     */
    fun markResumeSubscribed(context: Context) {
        context.isResumeSubscribed = true
        val resumeFrequency = config.appResumeShowSubscriptionFrequency.toLong()
        setNextResumeSubscription(context, getResumeCount(context) + resumeFrequency)

        incrementDisplays(context)
    }

    /**
     * The 0 default is the "not scheduled" value the shouldShow methods test for.
     */
    private fun getNextOpenSubscription(context: Context): Long {
        return getPrefs(context).getLong("nextAppOpenSubscription", 0)
    }

    private fun getNextOpenInterstitial(context: Context): Long {
        return getPrefs(context).getLong("nextAppOpenInterstitial", 0)
    }

    private fun getNextResumeSubscription(context: Context): Long {
        return getPrefs(context).getLong("nextAppResumeSubscription", 0)
    }

    private fun getNextResumeInterstitial(context: Context): Long {
        return getPrefs(context).getLong("nextAppResumeInterstitial", 0)
    }

    private fun getResumeCount(context: Context): Long {
        return getPrefs(context).getLong("appResumeCount", 0)
    }

    private fun getDisplayCount(context: Context): Long {
        return getPrefs(context).getLong("displaysAfterOpenResumeCount", 0L)
    }

    private fun setNextOpenSubscription(context: Context, value: Long) {
        getPrefs(context).edit().putLong("nextAppOpenSubscription", value).apply()
    }

    private fun setNextOpenInterstitial(context: Context, value: Long) {
        getPrefs(context).edit().putLong("nextAppOpenInterstitial", value).apply()
    }

    private fun setNextResumeSubscription(context: Context, value: Long) {
        getPrefs(context).edit().putLong("nextAppResumeSubscription", value).apply()
    }

    private fun setNextResumeInterstitial(context: Context, value: Long) {
        getPrefs(context).edit().putLong("nextAppResumeInterstitial", value).apply()
    }

    private fun setResumeCount(context: Context, value: Long) {
        getPrefs(context).edit().putLong("appResumeCount", value).apply()
    }

    private fun setDisplayCount(context: Context, value: Long) {
        getPrefs(context).edit().putLong("displaysAfterOpenResumeCount", value).apply()
    }
}
