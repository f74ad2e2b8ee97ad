package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Ivory SDK's platform bridge (part of the Ivory engine, which can't be had
 * here). It follows the app's activities to answer GetActivity, and its consent process completes
 * at once, with consent given, on the main thread.
 */
public final class PlatformHelper {
    public static final PlatformHelper Instance = new PlatformHelper();

    private Application application;
    private Activity current;
    private boolean consentCompleted;

    private PlatformHelper() {
    }

    /** Called by the Ivory engine's start-up with the application it runs in. */
    public synchronized void Initialize(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { current = activity; }
            @Override public void onActivityStarted(Activity activity) { current = activity; }
            @Override public void onActivityResumed(Activity activity) { current = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (current == activity) {
                    current = null;
                }
            }
        });
    }

    public Activity GetActivity() {
        return current;
    }

    Context GetApplicationContext() {
        return application;
    }

    boolean isConsentCompleted() {
        return consentCompleted;
    }

    public void StartConsentProcess(Runnable onCompleted) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentCompleted = true;
            onCompleted.run();
        });
    }
}
