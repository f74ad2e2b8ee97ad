/*
 * A single Robolectric test reads the RemoteConfigManager singleton after startup and checks that
 * each config it hands out resolves to the expected defaults. The subscription and engine configs
 * are raw strings, so they are checked through their own parsers, PaywallConfigParser and
 * SubscriptionEngine.ConfigLoader.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.subscriptions.SubscriptionEngine;
import billing.paywall.PaywallConfigParser;
import billing.paywall.model.PaywallConfig;
import billing.paywall.model.PlanPeriod;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    @Test
    public void remoteConfigsAreAppliedAtStartAndFallBackToTheirDefaults() throws Exception {
        // Idling the main looper lets the application's startup work run before
        // isRemoteConfigApplied is read.
        shadowOf(Looper.getMainLooper()).idle();
        RemoteConfigManager configs = RemoteConfigManager.INSTANCE;
        assertTrue(configs.isRemoteConfigApplied());

        PaywallConfig paywall = PaywallConfigParser.INSTANCE.parseConfig(configs.getSubscriptionConfig());
        assertEquals("sleep_sounds_pro_annual", paywall.getPrimaryProductId());
        assertEquals(PlanPeriod.MONTHLY, paywall.getPlanPeriod());
        assertEquals(10, SubscriptionEngine.ConfigLoader.parseConfiguration(configs.getSubscriptionsEngineConfig())
            .getMinimumSessionsAndActionsCombinedToStartShowingDiscounts());
        // A delta of zero means the annual revenue must equal 24.99 exactly as a double.
        assertEquals(24.99, configs.getAfRevenueAnnual(), 0);
        assertFalse(configs.isPrestitialEnabled());
        // The fallback placements leave the sound carousels out, which turns them on.
        assertTrue(RemoteConfigManager.isSoundsNatureEnabled());
    }
}
