/*
 * Connects the AppsFlyer SDK to the Ivory_Java consent, event and debug services.
 * Analytics_Initialize checks Performance consent, registers the SDK with the application context
 * and requests an asynchronous start, reporting the outcome through the two native callbacks. The
 * _startState field is shared by the start callback, a consent-change listener and the debug view,
 * and decides when the SDK is stopped or its ID is refreshed. The logging and user methods forward
 * values straight to the shared AppsFlyerLib instance.
 */
package com.torverel.ivorysdk.appsflyer;

import android.app.Activity;
import android.content.ContextWrapper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.JSONHelper;
import com.torverel.ivorysdk.core.PlatformHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class AppsFlyerModuleBridgeHelper {
    /**
     * Lifecycle of the start request: none before any start or after a start error, starting while
     * the request is pending, started after a successful start with consent, and stopped after any
     * stop call.
     */
    enum AppsFlyerStartState {
        none,
        starting,
        started,
        stopped
    }
    private AppsFlyerStartState _startState = AppsFlyerStartState.none;

    /**
     * Stops the SDK using the current activity, or the application context when no activity is
     * available, and marks the state stopped.
     */
    private void Analytics_Disable() {
        this._startState = AppsFlyerStartState.stopped;
        PlatformHelper container = PlatformHelper.Instance;
        ContextWrapper activity = container.GetActivity();
        if (activity == null)
            activity = container.GetApplication();
        AppsFlyerLib.getInstance().stop(true, activity);
    }
    /**
     * Returns false only when Performance consent is not ConsentGiven, after reporting the failure
     * natively. A true result means only that a start was requested, and the outcome arrives later
     * through the native callbacks. Unready consents produce just a warning, and the consent
     * status check still decides.
     */
    private boolean Analytics_Initialize(@NonNull String devKey) {
        Ivory_Java service = Ivory_Java.Instance;
        if (!service.Consents.IsReady())
        {
            service.Debug.AddWarning("AppsFlyer Analytics_Initialize is called but Consents modules is not initialized.", false);
        }

        if (service.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) != Ivory_Java.ConsentStatus.ConsentGiven)
        {
            this.OnInitializeFailedNative("User has not given consent to Performance consent category");
            return false;
        }

        // Conversion and attribution results are only written to the debug log and are not
        // forwarded anywhere.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }


            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }

        };

        PlatformHelper container = PlatformHelper.Instance;
        ContextWrapper application = container.GetApplication();
        AppsFlyerLib.getInstance().init(devKey, conversionListener, application);
        // Applied before start so the advertising-identifier setting already reflects Targeting
        // consent on the first request.
        this.UpdateCMPFlags();
        // Runs on every consent change: it reapplies the Targeting flag and, only after a
        // successful start, republishes the UID.
        service.Events.SystemAddRemovableListener(Ivory_Java.SystemEvents.CONSENTS_SdkConsentChanged, (k, v) -> {
            this.UpdateCMPFlags();
            if (this._startState == AppsFlyerStartState.started)
                this.UpdateCMPIds();
            // Withdrawing Performance consent stops the SDK only once started; during starting,
            // onSuccess performs the same check instead.
            if (Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) != Ivory_Java.ConsentStatus.ConsentGiven &&
                this._startState == AppsFlyerStartState.started)
            {
                this._startState = AppsFlyerStartState.stopped;
                PlatformHelper platformHelper = PlatformHelper.Instance;
                ContextWrapper activity = platformHelper.GetActivity();
                if (activity == null)
                    activity = platformHelper.GetApplication();
                AppsFlyerLib.getInstance().stop(true, activity);
            }
            return false;
        });
        // Set before start so the listener's started checks stay inactive until the request
        // completes.
        this._startState = AppsFlyerStartState.starting;
        ContextWrapper context = container.GetActivity();
        if (context == null)
            context = application;
        AppsFlyerLib.getInstance().start(context, devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                // Consent is rechecked because it may have changed while the start was pending.
                // Both branches call OnInitializedNative, so a start that is immediately stopped
                // for lack of consent still reports as initialized.
                AppsFlyerModuleBridgeHelper.this.UpdateCMPIds();
                Ivory_Java service = Ivory_Java.Instance;
                if (service.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance) == Ivory_Java.ConsentStatus.ConsentGiven)
                {
                    _startState = AppsFlyerStartState.started;
                    OnInitializedNative();
                }
                else
                {
                    service.Debug.AddWarning("User has not given consent to Performance consent category", false);
                    _startState = AppsFlyerStartState.stopped;
                    PlatformHelper container = PlatformHelper.Instance;
                    ContextWrapper activity = container.GetActivity();
                    if (activity == null)
                        activity = container.GetApplication();
                    AppsFlyerLib.getInstance().stop(true, activity);
                    OnInitializedNative();
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String errorDesc) {
                // A failed start returns the state to none and passes the SDK's description to the
                // native side.
                _startState = AppsFlyerStartState.none;
                OnInitializeFailedNative(errorDesc);
            }
        });
        return true;
    }

    /**
     * Shows in the debug UI whether the SDK reports itself stopped next to the local state, so the
     * two can be compared.
     */
    private void Analytics_RenderDebug() {
        Ivory_Java service = Ivory_Java.Instance;
        service.Debug.ImGuiText("IsStopped:" + (AppsFlyerLib.getInstance().isStopped() ? "true" : "false"));
        service.Debug.ImGuiText("_startState:" + _startState.toString());
    }
    private void LogEvent(@NonNull String eventName) {
        PlatformHelper container = PlatformHelper.Instance;
        AppsFlyerLib.getInstance().logEvent(container.GetApplication(), eventName, null);
    }
    /**
     * The JSON text is parsed into a map for the event values. On a JSONException the stack trace
     * is printed and the event is not sent.
     */
    private void LogTrackedEvent(@NonNull String eventName, @NonNull String eventDataJson) {
        try {
            PlatformHelper container = PlatformHelper.Instance;
            AppsFlyerLib.getInstance().logEvent(container.GetApplication(), eventName, JSONHelper.JsonStringToMap(eventDataJson, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void LogEvent(@NonNull String eventName, @NonNull String eventDataJson) {
        try {
            PlatformHelper container = PlatformHelper.Instance;
            AppsFlyerLib.getInstance().logEvent(container.GetApplication(), eventName, JSONHelper.JsonStringToMap(eventDataJson, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends a single-entry map, with eventData as the key and propertyName as the value, as
     * additional data.
     */
    private void SetUserProperty(@NonNull String eventData, @NonNull String propertyName) {
        final HashMap<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(eventData, propertyName);
        AppsFlyerLib.getInstance().setAdditionalData(eventValue);
    }
    /**
     * Also records the same ID with the consent service under "appsflyer_user_id".
     */
    private void SetUserId(@NonNull String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        Ivory_Java.Instance.Consents.SetConsentId("appsflyer_user_id", userId);
    }
    private void UpdateCMPFlags()
    {
        // Any Targeting status other than ConsentGiven, including not yet decided, disables
        // advertising identifiers.
        AppsFlyerLib.getInstance().setDisableAdvertisingIdentifiers(Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) != Ivory_Java.ConsentStatus.ConsentGiven);
    }

    private void UpdateCMPIds()
    {
        // A null UID is stored as the literal text "null", so the consent ID entry is always set.
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(PlatformHelper.Instance.GetApplication());
        Ivory_Java.Instance.Consents.SetConsentId("appsflyer_uid", uid == null ? "null" : uid);
    }

    /// ----------------------------------
    /// JNI
    /// ----------------------------------

    private native void OnInitializedNative();
    /**
     * Native counterparts that receive the asynchronous initialization result, with a reason
     * string on failure.
     */
    private native void OnInitializeFailedNative(@NonNull String reason);
}
