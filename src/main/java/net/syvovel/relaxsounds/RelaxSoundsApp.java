package net.syvovel.relaxsounds;

import android.app.Application;

import com.torverel.ivorysdk.core.PlatformHelper;

import app.ads.Prefs;
import net.syvovel.relaxsounds.modules.AppModules;

/**
 * The app's start: runs each module's initialization once per process.
 */
public class RelaxSoundsApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        AppModules.init(this);
        PlatformHelper.Instance.Initialize(this);
    }
}
