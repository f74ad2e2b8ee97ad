/*
 * Wraps the Ivory_Java remote-config store. initialize chains SDK initialization to
 * download-and-apply through two one-time event listeners. Once configs are applied, it sets
 * isRemoteConfigApplied, notifies PlaybackController and AppOpenFlow, and finally calls the
 * caller's listener. The other getters read single keys on demand, each with a fallback: scalar
 * defaults passed to the SDK, or built-in JSON strings returned when a string key comes back
 * empty. Placement flags are parsed from one JSON string on every query.
 */
package app.remoteconfig

import com.torverel.ivorysdk.core.Ivory_Java
import playback.PlaybackController
import org.json.JSONException
import org.json.JSONObject
import app.ads.AppOpenFlow

object RemoteConfigManager {
    interface RemoteConfigListener {
        fun onApplied()
    }

    /**
     * Becomes true only in onRemoteConfigApplied and is never reset in this object, so callers can
     * check whether the applied event has already fired.
     */
    var isRemoteConfigApplied = false
        private set

    /**
     * The listener is called only after the applied event, so code waiting on it can rely on every
     * notification below having run first.
     */
    fun initialize(listener: RemoteConfigListener) {
        Ivory_Java.Instance.Events.AddOneTimeListener(
            Ivory_Java.SystemEvents.REMOTE_CONFIGS_Initialized) { name, value ->
            onInitialized(name, value)
        }

        Ivory_Java.Instance.Events.AddOneTimeListener(
            Ivory_Java.SystemEvents.REMOTE_CONFIGS_Applied) { name, value ->
            onRemoteConfigApplied(listener, name, value)
        }

        // Called after both listeners are registered, so the handlers are already in place when
        // the SDK raises its events.
        Ivory_Java.Instance.RemoteConfigs.Initialize()
    }

    private fun onInitialized(name: String, value: String) {
        // Second step of the chain: the download starts only once the SDK reports that remote
        // configs are initialized.
        Ivory_Java.Instance.RemoteConfigs.DownloadAndApplyRemoteConfig()
    }

    private fun onRemoteConfigApplied(listener: RemoteConfigListener, name: String, value: String) {
        // The flag is set before anything is notified, so code reached from PlaybackController or
        // the listener already sees it as true.
        isRemoteConfigApplied = true
        PlaybackController.onRemoteConfigsApplied()
        // The config string is read at this point, so AppOpenFlow gets either the applied value or
        // the built-in default when the key is empty.
        AppOpenFlow.updateConfig(getAppOpenFlowConfig())
        // Called last, after playback and the app-open flow have been updated.
        listener.onApplied()
    }

    fun getRalriLiaAppSessions(): Long {
        return Ivory_Java.Instance.RemoteConfigs.GetLongValue("email_collection_app_sessions", 5)
    }

    fun isSessionEmailEnabled(): Boolean {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("session_email_enabled", true)
    }

    fun isSessionEmailKeyboardOpen(): Boolean {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("session_email_keyboard_open", false)
    }

    fun isSessionPopupUi(): Boolean {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("session_popup_ui", false)
    }

    fun isSubEmailPopupEnabled(): Boolean {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("sub_email_popup_enabled", true)
    }

    fun isSubEmailKeyboardOpen(): Boolean {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("sub_email_keyboard_open", false)
    }

    @JvmStatic
    fun isCarouselHomeEnabled(): Boolean {
        return getFlag("carousel_home")
    }

    @JvmStatic
    fun isCarouselSettingsEnabled(): Boolean {
        return getFlag("carousel_settings")
    }

    @JvmStatic
    fun isNavIconEnabled(): Boolean {
        return getFlag("nav_icon")
    }

    @JvmStatic
    fun isSoundsLullabiesEnabled(): Boolean {
        return getFlag("sounds_lullabies")
    }

    @JvmStatic
    fun isSoundsNatureEnabled(): Boolean {
        return getFlag("sounds_nature")
    }

    @JvmStatic
    fun isSoundsAnimalsEnabled(): Boolean {
        return getFlag("sounds_animals")
    }

    @JvmStatic
    fun isSoundsMusicEnabled(): Boolean {
        return getFlag("sounds_music")
    }

    @JvmStatic
    fun isSoundsTransportEnabled(): Boolean {
        return getFlag("sounds_transport")
    }

    // Placements default to enabled when the config can't be parsed or lacks the flag
    private fun getFlag(flag: String): Boolean {
        // Starts as true, so both failure paths below leave a placement enabled.
        var result = true
        val json = try {
            // The JSON is parsed afresh on every flag query; no parsed result is kept between
            // calls.
            JSONObject(getTrumpetPlacements())
        } catch (e: JSONException) {
            e.printStackTrace()
            return result
        }
        // getBoolean throws when the key is absent or not a boolean. For example, with the config
        // {"nav_icon": false}, isNavIconEnabled returns false while isCarouselHomeEnabled returns
        // true.
        try {
            result = json.getBoolean(flag)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    private fun getTrumpetPlacements(): String {
        val config = Ivory_Java.Instance.RemoteConfigs.GetStringValue("trumpet_placements")
        // Blank covers both empty and whitespace-only values. The default JSON lists only three
        // keys, so every sounds_* flag resolves to true through getFlag's fallback.
        if (config.isBlank()) {
            return """{
  "nav_icon": true,
  "carousel_home": true,
  "carousel_settings": true
}"""
        }
        return config
    }

    fun getAppOpenFlowConfig(): String {
        val config = Ivory_Java.Instance.RemoteConfigs.GetStringValue("app_open_flow_config")
        // Unlike the placements check, only an exactly empty string falls back here; a
        // whitespace-only value is returned unchanged.
        if (config.isEmpty()) {
            return """{
  "app_open_show_subscription_frequency": 1,
  "app_open_interstitial_after_subscription_frequency": 1,
  "app_resume_show_subscription_frequency": 2,
  "app_resume_interstitial_after_subscription_frequency": 2,
  "app_displays_cap": 10
}"""
        }

        return config
    }

    fun getAppReviewsConfig(): String {
        val config = Ivory_Java.Instance.RemoteConfigs.GetStringValue("app_reviews_config")
        // Only an empty string selects this default, which holds separate power-user and
        // casual-user settings for review prompts.
        if (config.isEmpty()) {
            return """{
  "power_user_config": {
    "core_action_triggers": ["pause_sound"],
    "core_actions_counter": 25,
    "show_pre_prompt": false,
    "use_in_app_reviews_library": true
  },
  "casual_user_config": {
    "core_action_triggers": ["pause_sound"],
    "core_actions_counter": 2,
    "show_pre_prompt": true,
    "use_in_app_reviews_library": false,	
    "pre_prompt_style": "1",
    "pre_prompt_sessions_cooldown": 2, 
    "pre_prompt_core_actions_cooldown": 2,
    "pre_prompt_show_cap": 2,
    "pre_prompt_rate_cta": "rate"
  }
}"""
        }

        return config
    }

    fun getSubscriptionsEngineConfig(): String {
        val config = Ivory_Java.Instance.RemoteConfigs.GetStringValue("subscriptions_engine_configuration")
        // Only an empty string selects this default; any non-empty value is returned as stored,
        // without being parsed here.
        if (config.isEmpty()) {
            return """{
                    "howOftenToShowUpgradeAtAppStartIfStandardIsActiveInDays": 2, 
                    "howOftenToShowUpgradeAtAppStartIfDiscountIsActiveInDays": 2, 
                    "howFarIntoHistoryToLookToDetectSessionsAndActionsInDays": 30, 
                    "minimumSessionsAndActionsCombinedToStartShowingDiscounts": 10, 
                    "showStandardBetweenDiscounts" : true, 
                    "howManyTimesUserMustSeeStandardPriceToStartShowingDiscounts": 3, 
                    "minimumVisibilityOfStandardPlanInDays": 7, 
                    "howManyTimesUserMustSeeDiscountPriceToGoToNextPrice": 3, 
                    "minimumVisibilityOfDiscountPlanInDays": 1
                }"""
        }
        return config
    }

    fun getAfRevenueAnnual(): Double {
        return Ivory_Java.Instance.RemoteConfigs.GetDoubleValue("af_revenue_annual", 24.99)
    }

    fun getAfRevenueMonthly(): Double {
        return Ivory_Java.Instance.RemoteConfigs.GetDoubleValue("af_revenue_monthly", 2.99)
    }

    fun getAfRevenueWeekly(): Double {
        return Ivory_Java.Instance.RemoteConfigs.GetDoubleValue("af_revenue_weekly", 0.49)
    }

    fun getSubscriptionConfig(): String {
        val config = Ivory_Java.Instance.RemoteConfigs.GetStringValue("subscription_config")
        // Blank check, as for placements: an empty or whitespace-only value returns this default.
        if (config.isBlank()) {
            return """{
  "firstProductId": "sleep_sounds_pro_annual",
  "secondProductId": "sleep_sounds_pro_monthly",
  "showSecondButton": true,
  "closeButtonType": "top_button",
  "closeButtonSecondsToAppear": 0,
  "showPriceBelowCta": true,
  "priceBreakdown": "monthly",
  "showCrossedOutPrice": true
}"""
        }
        return config
    }

    fun isPrestitialEnabled(): Boolean {
        return Ivory_Java.Instance.RemoteConfigs.GetBooleanValue("prestitial_enabled", false)
    }

    fun getTrumpetNativeAdsFrequency(): Int {
        // The SDK returns a Long; toInt keeps its low 32 bits, so a value outside the Int range
        // wraps around.
        return Ivory_Java.Instance.RemoteConfigs.GetLongValue("trumpet_native_ads_frequency", 5).toInt()
    }
}
