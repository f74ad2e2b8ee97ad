/*
 * Clears process-wide static fields by reflection and then runs the app's normal start-up, so each
 * Robolectric test starts from the state a fresh process would have. onCreate does every reset
 * before calling super.onCreate, so start-up code sees the nulled singletons, the cleared flags
 * and the empty listener lists. The get and set helpers find fields by declared name, with a null
 * target for static fields.
 */
package net.syvovel.relaxsounds;

import com.torverel.ivorysdk.core.Ivory_Java;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.ads.IvoryHelper;
import app.ads.Prefs;
import app.ads.RenewalTracker;
import app.subscriptions.SubscriptionEngine;
import io.torverel.marketing.promo.MM_MarketingPromo;

/**
 * The app under test (robolectric.properties). Robolectric starts every test's app in one JVM, so
 * before the real start-up runs, the process-wide state an earlier test's app left is dropped, as
 * a new process would have it.
 */
public class TestApp extends RelaxSoundsApp {
    @Override
    public void onCreate() {
        try {
            set(Prefs.class, null, "prefs", null);
            set(SubscriptionEngine.class, null, "instance", null);
            set(RenewalTracker.class, null, "instance", null);
            SoundService.sleepTimer = null;
            set(IvoryHelper.class, null, "ready", false);
            set(IvoryHelper.class, null, "initializing", false);
            ((List<?>) get(IvoryHelper.class, null, "pendingCallbacks")).clear();
            ((List<?>) get(MM_MarketingPromo.class, null, "listeners")).clear();
            ((Map<?, ?>) get(Ivory_Java.EventsModule.class, Ivory_Java.Instance.Events, "listeners")).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the app's start here instead of skipping that reset
            // silently.
            throw new IllegalStateException(e);
        }
        // Runs only after all the resets, so the real start-up sees the cleared fields and none of
        // an earlier test's.
        super.onCreate();
    }

    private static Object get(Class<?> type, Object target, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
