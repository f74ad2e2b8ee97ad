/*
 * Locates the app's modules through one static instance reached with getInstance. Every init call
 * builds a whole new set and replaces the old one. The eagerly made modules are built with the
 * instance itself. The rest are made inside init, each only after the modules it reads.
 * getInstance returns null until init has run.
 */
package net.syvovel.relaxsounds.modules;

import android.content.Context;

import gong.GongSettings;
import notifications.NotificationCallback;
import tracking.LogTracker;
import tracking.Tracker;

/**
 * Holds the app's long-lived modules. The Application creates it once with init.
 */
public class AppModules {
    private static AppModules instance;

    private final Context context;
    /**
     * These are built by field initializers inside the constructor, before init sets the instance,
     * so none of them can call getInstance while it is constructed.
     */
    private final Tracker tracker = new LogTracker();
    private final GongSettings gongSettings = new GongSettings();
    private final UserState userState = new UserState();
    private final MixerModule mixerModule = new MixerModule();
    private SleepTimer sleepTimer;
    private CustomMixManager customMixManager;
    private SoundsModuleConfig soundsConfig;
    private MixPlayer mixPlayer;
    private NotificationCallback notificationCallback;

    private AppModules(Context context) {
        // Only the application context is kept, so the modules never hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Builds the modules for this Application. They find each other through getInstance, so the
     * instance is set before they are made, each after the ones it reads on creation.
     */
    public static synchronized void init(Context context) {
        instance = new AppModules(context);
        instance.sleepTimer = new SleepTimerImpl();
        instance.customMixManager = new CustomMixManager();
        instance.soundsConfig = new SoundsModuleConfig();
        // Made after soundsConfig, which it is given.
        instance.mixPlayer = new DefaultSoundsModule(instance.context, instance.soundsConfig);
        instance.notificationCallback = new NotificationController(instance.context);
    }

    public static AppModules getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public SleepTimer getSleepTimer() {
        return sleepTimer;
    }

    public MixPlayer getMixPlayer() {
        return mixPlayer;
    }

    public CustomMixManager getCustomMixManager() {
        return customMixManager;
    }

    public MixerModule getMixerModule() {
        return mixerModule;
    }

    public NotificationCallback getNotificationCallback() {
        return notificationCallback;
    }

    public SoundsModuleConfig getSoundsConfig() {
        return soundsConfig;
    }

    public GongSettings getGongSettings() {
        return gongSettings;
    }

    public UserState getUserState() {
        return userState;
    }
}
