/*
 * Runs once per process, before any activity or service. It sets up preferences, the playback
 * notification channel, the app modules, the platform and ad SDKs, remote config and the
 * subscriptions engine. The order matters where one step reads what another made. Prefs comes
 * first, and the subscriptions engine is initialized before it is started with the product list
 * and the current remote config.
 */
package net.syvovel.relaxsounds;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.torverel.ivorysdk.core.PlatformHelper;

import java.util.Collections;

import app.ads.IvoryHelper;
import app.ads.PauseFlow;
import app.ads.Prefs;
import app.remoteconfig.RemoteConfigManager;
import app.sounds.ProductSku;
import app.trumpet.TrumpetSetup;
import app.subscriptions.SubscriptionEngine;
import app.subscriptions.SubscriptionEngineProductsConfiguration;
import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.sleepsounds.R;

/**
 * The app's start: runs each module's initialization once per process.
 */
public class RelaxSoundsApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Comes before AppModules.init, whose CustomMixManager reads the saved sound states from
        // Prefs while it is built.
        Prefs.init(this);
        createNotificationChannel();
        AppModules.init(this);
        PlatformHelper.Instance.Initialize(this);
        IvoryHelper.initializeEngine(this);
        // Downloaded remote configs bring the subscriptions engine its rules anew.
        RemoteConfigManager.INSTANCE.initialize(() -> SubscriptionEngine.ConfigLoader.updateConfigurationFromJson(
            this, RemoteConfigManager.INSTANCE.getSubscriptionsEngineConfig()));
        SubscriptionEngine.initialize(this);
        // Starts with whatever subscriptions config remote config holds now; the callback above
        // loads the newer one when a download arrives. The annual product is passed first, and the
        // annual discount id as the single entry of the list.
        SubscriptionEngine.ConfigLoader.startWithProducts(this, RemoteConfigManager.INSTANCE.getSubscriptionsEngineConfig(),
            new SubscriptionEngineProductsConfiguration(ProductSku.ANNUAL.getId(),
                Collections.singletonList(ProductSku.ANNUAL_DISCOUNT.getId())));
        TrumpetSetup.init(this);
        PauseFlow.logAppStart(this);
    }

    /** The playback notification's channel: low importance, so updates make no sound. */
    private void createNotificationChannel() {
        // Notification channels exist only from Android O; earlier versions need none and skip
        // this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_sounds",
                    getString(R.string.notification_channel_sounds), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
