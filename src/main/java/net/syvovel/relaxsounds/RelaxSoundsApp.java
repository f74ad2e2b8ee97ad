package net.syvovel.relaxsounds;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.torverel.ivorysdk.core.PlatformHelper;

import app.ads.Prefs;
import net.syvovel.relaxsounds.modules.AppModules;
import net.syvovel.sleepsounds.R;

/**
 * The app's start: runs each module's initialization once per process.
 */
public class RelaxSoundsApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        createNotificationChannel();
        AppModules.init(this);
        PlatformHelper.Instance.Initialize(this);
        app.ads.PauseFlow.logAppStart(this);
    }

    /** The playback notification's channel: low importance, so updates make no sound. */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_sounds",
                    getString(R.string.notification_channel_sounds), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
