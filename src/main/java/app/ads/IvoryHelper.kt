/*
 * Wraps the Ivory_Java SDK singleton for the app. initializeEngine loads the bundled JSON config
 * and hooks up a debug panel. whenReady runs the consent flow once, then initializes ads,
 * analytics, notifications and profilers, and then releases queued callbacks. The ready and
 * initializing flags and pendingCallbacks are shared state that keep callers arriving mid-flow
 * queued rather than starting another flow. Notification messages received afterwards become
 * system notifications whose tap intent comes from the payload's deep link or the current UI
 * choice.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torverel.ivorysdk.core.Ivory_Java
import com.torverel.ivorysdk.core.PlatformHelper
import dc.NotificationHelper
import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.sleepsounds.R
import app.subscriptions.SubscriptionEngine
import t9.ScriptRegistry
import y9.DeepLinkHelper

object IvoryHelper {

    /**
     * Created on first use; whenReady posts its post-consent work through it, so that work runs on
     * the main looper.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Holds the callbacks queued by whenReady while ready is false; the main thread drains and
     * clears it after consent.
     */
    private val pendingCallbacks = ArrayList<() -> Unit>()
    @JvmStatic
    var ready = false
        private set
    private var initializing = false
    private var forcePlayPass = false
    private var restartRequired = false

    @JvmStatic
    fun emitEvent(event: String){
        Ivory_Java.Instance.Events.Emit(event)
    }

    @JvmStatic
    fun initializeEngine(context: Context) {
        try{
            // The whole raw config resource is read into memory and decoded as UTF-8 before
            // LoadConfig. Any exception on the way is logged and swallowed, and the debug listener
            // is then not registered.
            val inputStream = context.resources.openRawResource(R.raw.ivory_config)
            val bytes = inputStream.readBytes()
            inputStream.close()
            Ivory_Java.Instance
                .LoadConfig(String(bytes, Charsets.UTF_8))
            registerDebugListener()
        }catch (ex: Exception){
            Log.e("IvoryInitHelper", "initializeEngine ERROR: ${ex.message}")
        }
    }

    // Runs the callback once consent has been collected and the SDK modules are initialized.
    @JvmStatic
    fun whenReady(onCompletion: () -> Unit){
        // Once initialized, the callback runs synchronously on the caller's thread; otherwise it
        // runs later on the main looper.
        if(ready){
            onCompletion.invoke()
            return
        }
        pendingCallbacks.add(onCompletion)
        // A consent flow is already pending, so this caller only waits; three calls before consent
        // completes start one flow and run all three callbacks in order.
        if(initializing)
            return
        initializing = true
        val initializeActivityRef = PlatformHelper.Instance.GetActivity()
        // Captured now for the notification listener; if no activity was available it is null and
        // received messages are ignored.
        val context = initializeActivityRef?.applicationContext
        PlatformHelper.Instance.StartConsentProcess {
            getHandler().post {
                initializing = false
                // ready is set before callbacks run, so a whenReady call made inside a callback
                // runs immediately instead of adding to the list being iterated.
                ready = true
                Ivory_Java.Instance.Ads.Initialize()
                Ivory_Java.Instance.Analytics.Initialize()
                registerNotificationListener(context)
                Ivory_Java.Instance.Profilers.Initialize()
                for(callback in pendingCallbacks){
                    callback.invoke()
                }
                pendingCallbacks.clear()
            }
        }
    }

    private fun registerDebugListener() {
        forcePlayPass = Prefs.isForcePlayPass()
        restartRequired = false
        Ivory_Java.Instance.Events.SystemAddRemovableListener(
            Ivory_Java.SystemEvents.DEBUG_RenderDebug
        ) { _, _ ->
            val engineJava = Ivory_Java.Instance;
            if (engineJava.Debug.ImGuiButton("Show Subs Engine product picker")) {
                val activity = PlatformHelper.Instance.GetActivity()
                activity?.runOnUiThread {
                    showSubsPicker(activity)
                }
            }
            if (engineJava.Debug.ImGuiButton("Show Trumpet Debug Menu")) {
                val activity = PlatformHelper.Instance.GetActivity()
                activity?.runOnUiThread {
                    showTrumpetDebugMenu(activity)
                }
            }
            val value = engineJava.Debug.ImGuiCheckbox("Force Play Pass", forcePlayPass);
            // The checkbox returns its state on each render; a change is persisted once, and the
            // restart note then stays visible.
            if (value != forcePlayPass){
                Prefs.setForcePlayPass(value);
                forcePlayPass = value
                restartRequired = true;
            }
            if (restartRequired){
                engineJava.Debug.ImGuiText("Restart app to apply changes")
            }
            if (engineJava.Debug.ImGuiButton("Test crash")) {
                throw RuntimeException("Test crash!!!!!!")
            }
            return@SystemAddRemovableListener false
        }
    }

    private fun showSubsPicker(activity : Activity) {
        val subsEngine = SubscriptionEngine.getInstance()
        subsEngine.reloadProducts(activity)
    }

    private fun showTrumpetDebugMenu(activity : Activity) {
        ScriptRegistry.debugMenu(activity).show(activity)
    }


    private fun registerNotificationListener(context: Context?){
        val engine = Ivory_Java.Instance
        engine.Notifications.Initialize()
        engine.Events.AddSystemEventListener(
            Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received,
            { _, payloadJson ->
                if(context == null)
                    return@AddSystemEventListener
                val payload = NotificationHelper.parse(payloadJson) ?: return@AddSystemEventListener
                val deepLink = payload.deepLink
                var intent : Intent?= null
                // Blank or missing links skip both builders; when DeepLinkHelper returns null, the
                // NotificationHelper fallback is tried with the same link.
                if ((deepLink != null) && deepLink.isNotBlank()) {
                    intent = DeepLinkHelper.buildIntent(context, deepLink)
                    if (intent == null) {
                        intent = NotificationHelper.buildFallbackIntent(context, deepLink)
                    }
                }

                if (intent == null) {
                    // With no usable deep link, the tap opens HomeActivity or MainActivity
                    // depending on the stored useLegacyUi preference.
                    intent = if (Prefs.get(Prefs.useLegacyUi)) {
                        Intent(context, HomeActivity::class.java)
                    } else {
                        Intent(context, MainActivity::class.java)
                    }
                }

                NotificationHelper.show(
                    context,
                    payload,
                    R.drawable.ic_notification_small_playing,
                    context.resources.getColor(R.color.ebony),
                    intent
                )
            }
        )
    }

    private fun getHandler(): Handler {
        return mainHandler
    }

    @JvmStatic
    fun hasPerformanceConsent(): Boolean {
        val consents = Ivory_Java.Instance.Consents
        // True only for ConsentGiven; any other Performance status yields false.
        return consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) == Ivory_Java.ConsentStatus.ConsentGiven
    }
}
