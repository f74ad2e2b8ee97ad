package net.syvovel.relaxsounds.modules;

import android.content.Context;

import tracking.LogTracker;
import tracking.Tracker;

/**
 * Holds the app's long-lived modules. The Application creates it once with init.
 */
public class AppModules {
    private static AppModules instance;

    private final Context context;
    private final Tracker tracker = new LogTracker();

    private AppModules(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppModules(context);
        }
    }

    public static AppModules getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
