/*
 * Sends the app's analytics through one static entry point. Most methods fetch the current Tracker
 * from the AppModules singleton on each call and forward an event name and an optional Bundle to
 * it. Subscription logging first maps a ProductSku to a SubscriptionType. The source and target
 * event methods expand one EventSource into a list of named events whose string maps are turned
 * into Bundles. The purchase-status and subscriber user properties skip the Tracker and go
 * straight to the imported SDK's static analytics helpers.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.AnalyticsEvent;
import analytics.PurchaseCallback;
import analytics.SubscriptionType;

import app.sounds.ProductSku;
import app.subscriptions.EventSource;
import app.subscriptions.SubscriptionEngine;

import net.syvovel.relaxsounds.modules.AppModules;

import tracking.Tracker;

import java.util.Map;

public class Analytics {

    /**
     * Puts each map entry into a new Bundle as a string. A null map gives an empty Bundle rather
     * than null, so the per-event loops below always pass a non-null bundle.
     */
    private static Bundle toBundle(@Nullable Map<String, String> params) {
        final Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * Checks annual, then monthly, then weekly, and the first match wins. A null SKU, or one that
     * matches none of the three, leaves type null, so nothing is tracked and the callback never
     * reaches the tracker.
     */
    public static void logSubscription(ProductSku sku, PurchaseCallback callback) {
        SubscriptionType type = null;
        if (sku != null) {
            if (sku.isAnnual()) {
                type = SubscriptionType.YEARLY_SUBSCRIPTION;
            } else if (sku.isMonthly()) {
                type = SubscriptionType.MONTHLY_SUBSCRIPTION;
            } else if (sku.isWeekly()) {
                type = SubscriptionType.WEEKLY_SUBSCRIPTION;
            }
        }
        if (type != null) {
            getTracker().trackSubscription(type, callback);
        }
    }

    public static void logHomeScreen() {
        logEventWithBundle("home_page", null);
    }

    public static void logPushPromptAllow() {
        logEventWithBundle("push_prompt_allow", null);
    }

    public static void logPushPromptNotEnabled() {
        logEventWithBundle("push_prompt_not_enabled", null);
    }

    public static void logPushPrompt() {
        logEventWithBundle("push_prompt", null);
    }

    /**
     * Logs one tracker event for each entry that displayedEvents returns for this source and
     * premium flag, converting its params through toBundle.
     */
    public static void logSourceEvents(EventSource eventSource, boolean isPremium) {
        for (SubscriptionEngine.AnalyticsEvents.AnalyticsEvent event : SubscriptionEngine.AnalyticsEvents.displayedEvents(eventSource, isPremium)) {
            getTracker().logEvent(event.getName(), toBundle(event.getParams()));
        }
    }

    /**
     * Works like logSourceEvents but walks the list from purchasedEvents instead.
     */
    public static void logTargetEvents(EventSource eventSource, boolean isPremium) {
        for (SubscriptionEngine.AnalyticsEvents.AnalyticsEvent event : SubscriptionEngine.AnalyticsEvents.purchasedEvents(eventSource, isPremium)) {
            getTracker().logEvent(event.getName(), toBundle(event.getParams()));
        }
    }

    public static void logTrumpetIcon() {
        Bundle bundle = new Bundle();
        bundle.putString("source_app", "com.example.sleepsounds");
        logEventWithBundle("trumpet_icon", bundle);
    }

    /**
     * Subscription ownership takes precedence over in-app purchase ownership. A user who owns both
     * is reported as Subscriber, and a user who owns neither is reported as Free.
     */
    public static void updatePurchaseStatus() {
        if (Prefs.isPremiumOwnsSubscription()) {
            com.torverel.ivorysdk.core.Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(com.torverel.ivorysdk.core.Ivory_Java.PurchaseStatus.Subscriber);
        } else if (Prefs.isOwnsIap()) {
            com.torverel.ivorysdk.core.Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(com.torverel.ivorysdk.core.Ivory_Java.PurchaseStatus.IAP);
        } else {
            com.torverel.ivorysdk.core.Ivory_Java.AnalyticsHelper.SetPurchaseStatusUserProperty(com.torverel.ivorysdk.core.Ivory_Java.PurchaseStatus.Free);
        }
    }

    public static void logScreenView(final String screen) {
        getTracker().logScreenView(screen);
    }

    public static void logEvent(String eventId) {
        getTracker().logEvent(eventId, null);
    }

    public static void logEventWithParams(String eventId, Bundle bundle) {
        getTracker().logEvent(eventId, bundle);
    }

    public static void logPurchaseEvent(AnalyticsEvent purchaseEvent) {
        getTracker().logPurchase(purchaseEvent);
    }

    public static void logError(Throwable e) {
        getTracker().logError(e);
    }

    /**
     * Looks the tracker up on every call instead of caching it, so each event goes to whichever
     * Tracker AppModules holds at that moment.
     */
    private static Tracker getTracker() {
        return AppModules.getInstance().getTracker();
    }

    public static void trackActivity(@NonNull Activity activity, Class activityClass) {
    }

    public static void logEventWithBundle(@NonNull String eventName, @Nullable Bundle bundle) {
        getTracker().logEvent(eventName, bundle);
    }

    public static void setSubscriberProperty(boolean isPremium) {
        // Boolean.toString stores the flag as the string "true" or "false".
        com.torverel.ivorysdk.core.Ivory_Java.Instance.Analytics.SetUserProperty("subscriber", Boolean.toString(isPremium));
    }

    public static void setSubscriptionTimestamp(long timestamp) {
        // Writes the timestamp as a decimal string in whatever unit the caller passes.
        com.torverel.ivorysdk.core.Ivory_Java.Instance.Analytics.SetUserProperty("subscription_timestamp", Long.toString(timestamp));
    }

    public static void setUserId(String userId) {
        getTracker().setUserId(userId);
    }
}
