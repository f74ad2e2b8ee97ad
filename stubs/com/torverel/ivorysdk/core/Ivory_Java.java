package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Ivory SDK engine (the ad, analytics, consent and remote-config host that the
 * app is built against; it can't be had here). It is a small working engine: events are
 * dispatched to their listeners on the main thread, remote configs answer with the caller's
 * defaults, metrics count launches, user properties are kept in memory, no ad is ever ready and
 * the consent process completes at once with consent given. Only the members the app calls exist.
 */
public final class Ivory_Java {
    public static final Ivory_Java Instance = new Ivory_Java();

    public final EventsModule Events = new EventsModule();
    public final RemoteConfigsModule RemoteConfigs = new RemoteConfigsModule();
    public final MetricsModule Metrics = new MetricsModule();
    public final ConsentsModule Consents = new ConsentsModule();
    public final AnalyticsModule Analytics = new AnalyticsModule();
    public final AdsModule Ads = new AdsModule();
    public final InitializableModule Profilers = new InitializableModule();
    public final InitializableModule Notifications = new InitializableModule();
    public final DebugModule Debug = new DebugModule();
    public final UserProfileModule UserProfile = new UserProfileModule();

    private String config;

    private Ivory_Java() {
    }

    /** Takes the engine's JSON configuration and counts one application launch. */
    public void LoadConfig(String json) {
        config = json;
        Metrics.countLaunch();
    }

    public interface EventListener {
        void Invoke(String eventName, String data);
    }

    public interface RemovableEventListener {
        /** Returns true to be removed after this call. */
        boolean Invoke(String eventName, String data);
    }

    public static final class SystemEvents {
        public static final String REMOTE_CONFIGS_Initialized = "sys_remote_configs_initialized";
        public static final String REMOTE_CONFIGS_Applied = "sys_remote_configs_applied";
        public static final String NOTIFICATIONS_MESSAGE_Received = "sys_notifications_message_received";
        public static final String DEBUG_RenderDebug = "sys_debug_render_debug";
    }

    public static final class SystemMetrics {
        public static final String APPLICATION_LaunchCount = "application_launch_count";
    }

    public enum ConsentCategory { Performance, Targeting }

    public enum ConsentStatus { Unknown, ConsentGiven, ConsentDenied }

    public enum PurchaseStatus { Free, IAP, Subscriber }

    public static final class EventsModule {
        private final Map<String, List<RemovableEventListener>> listeners = new HashMap<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public synchronized void AddSystemEventListener(String event, EventListener listener) {
            add(event, (name, data) -> {
                listener.Invoke(name, data);
                return false;
            });
        }

        public synchronized void AddOneTimeListener(String event, EventListener listener) {
            add(event, (name, data) -> {
                listener.Invoke(name, data);
                return true;
            });
        }

        public synchronized void SystemAddRemovableListener(String event, RemovableEventListener listener) {
            add(event, listener);
        }

        public void Emit(String event) {
            Emit(event, "");
        }

        /** Dispatches on the main thread, to the listeners registered when it runs. */
        public void Emit(String event, String data) {
            main.post(() -> dispatch(event, data));
        }

        private void add(String event, RemovableEventListener listener) {
            List<RemovableEventListener> list = listeners.get(event);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(event, list);
            }
            list.add(listener);
        }

        private void dispatch(String event, String data) {
            List<RemovableEventListener> current;
            synchronized (this) {
                List<RemovableEventListener> list = listeners.get(event);
                if (list == null) {
                    return;
                }
                current = new ArrayList<>(list);
            }
            for (RemovableEventListener listener : current) {
                if (listener.Invoke(event, data)) {
                    synchronized (this) {
                        listeners.get(event).remove(listener);
                    }
                }
            }
        }
    }

    /** No remote values can be fetched here: every getter answers with the caller's default. */
    public static final class RemoteConfigsModule {
        public void Initialize() {
            Instance.Events.Emit(SystemEvents.REMOTE_CONFIGS_Initialized);
        }

        public void DownloadAndApplyRemoteConfig() {
            Instance.Events.Emit(SystemEvents.REMOTE_CONFIGS_Applied);
        }

        public String GetStringValue(String key) {
            return GetStringValue(key, "");
        }

        public String GetStringValue(String key, String defaultValue) {
            return defaultValue;
        }

        public long GetLongValue(String key, long defaultValue) {
            return defaultValue;
        }

        public boolean GetBooleanValue(String key, boolean defaultValue) {
            return defaultValue;
        }

        public double GetDoubleValue(String key, double defaultValue) {
            return defaultValue;
        }
    }

    /** Launches are kept in the app's preferences when an application context is known. */
    public static final class MetricsModule {
        private final Map<String, Long> values = new HashMap<>();

        void countLaunch() {
            Context context = PlatformHelper.Instance.GetApplicationContext();
            long count = GetValueLong(SystemMetrics.APPLICATION_LaunchCount) + 1;
            values.put(SystemMetrics.APPLICATION_LaunchCount, count);
            if (context != null) {
                prefs(context).edit().putLong(SystemMetrics.APPLICATION_LaunchCount, count).apply();
            }
        }

        public long GetValueLong(String metric) {
            Long value = values.get(metric);
            if (value == null) {
                Context context = PlatformHelper.Instance.GetApplicationContext();
                value = context == null ? 0L : prefs(context).getLong(metric, 0L);
                values.put(metric, value);
            }
            return value;
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("ivory_metrics", Context.MODE_PRIVATE);
        }
    }

    /** The consent process of this stand-in always ends with consent given. */
    public static final class ConsentsModule {
        public ConsentStatus GetUserConsentStatus(ConsentCategory category) {
            return PlatformHelper.Instance.isConsentCompleted() ? ConsentStatus.ConsentGiven : ConsentStatus.Unknown;
        }

        public String GetConsentJSForWebView() {
            return "window.ivoryConsent = {performance: " + (GetUserConsentStatus(ConsentCategory.Performance) == ConsentStatus.ConsentGiven) + "};";
        }
    }

    public static final class AnalyticsModule {
        private final Map<String, String> userProperties = new HashMap<>();
        private boolean initialized;

        public void Initialize() {
            initialized = true;
        }

        public void SetUserProperty(String name, String value) {
            userProperties.put(name, value);
        }

        public String GetUserProperty(String name) {
            return userProperties.get(name);
        }
    }

    public static final class AnalyticsHelper {
        public static void SetPurchaseStatusUserProperty(PurchaseStatus status) {
            Instance.Analytics.SetUserProperty("purchase_status", status.name());
        }
    }

    /** No ad network can be reached: nothing is ever loaded, so no ad is ever ready. */
    public static final class AdsModule {
        private boolean initialized;

        public void Initialize() {
            initialized = true;
        }

        public boolean IsInterstitialReady() {
            return false;
        }

        public boolean IsBannerShown() {
            return false;
        }

        /** Shows the ready interstitial and calls back when it closes; with none ready it calls back at once. */
        public void ShowInterstitial(Runnable onClosed) {
            onClosed.run();
        }
    }

    public static final class InitializableModule {
        private boolean initialized;

        public void Initialize() {
            initialized = true;
        }
    }

    /**
     * The debug overlay: each DEBUG_RenderDebug event is one frame. A button reads true on the
     * frame after it was pressed; checkboxes keep the value they are given.
     */
    public static final class DebugModule {
        private final Set<String> pressed = new HashSet<>();

        public synchronized boolean ImGuiButton(String label) {
            return pressed.remove(label);
        }

        public boolean ImGuiCheckbox(String label, boolean value) {
            return value;
        }

        public void ImGuiText(String text) {
        }

        /** Presses a button of the overlay and renders one frame. */
        public void Press(String label) {
            synchronized (this) {
                pressed.add(label);
            }
            Instance.Events.Emit(SystemEvents.DEBUG_RenderDebug);
        }

    }

    public static final class UserProfileModule {
        private String userId;

        public synchronized String GetUserId() {
            if (userId == null) {
                userId = UUID.randomUUID().toString();
            }
            return userId;
        }
    }

    public static final class ConsentHelper {
        private static final String PRIVACY_POLICY_URL = "https://example.com/privacy-policy";

        public static String GetPrivacyPolicyURL() {
            return PRIVACY_POLICY_URL;
        }

        /** Opens the privacy policy in the browser from the current activity. */
        public static void ShowPrivacyPolicyWebView() {
            Activity activity = PlatformHelper.Instance.GetActivity();
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
            }
        }
    }
}
