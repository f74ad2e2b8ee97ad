/*
 * Runs the paywall with the real billing library, which has no store to reach under Robolectric,
 * and checks the entry point it records, the hidden plan cards and closing. openPaywall is shared
 * with PaywallStoreTest: it builds MainActivity, empties the queue of started activities, opens
 * the paywall for a channel and launches the captured intent as a real SubscriptionActivity. The
 * purchase test hands a Purchase straight to MainActivity.onPurchasesUpdated, then checks the
 * premium flags and that a later start shows no paywall.
 */
package subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import app.ads.IvoryHelperTest;
import app.ads.Prefs;
import app.ads.RenewalTracker;
import audio.AudioChannel;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.sleepsounds.R;
import playback.PlaybackController;
import player.SoundPlayer;

/** The paywall on this machine, where the real billing library finds no Play Store. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    /** Taps locked content (SoundPlayer.openPaywall) on the main screen and starts the paywall it opens. */
    static SubscriptionActivity openPaywall(AudioChannel channel) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(main);
        // getNextStartedActivity pops one intent per call, so the loop empties the queue and the
        // next read sees only the paywall opened below.
        while (shadow.getNextStartedActivity() != null) {
            // drops the paywall of the app-open flow
        }
        new SoundPlayer().openPaywall(main, channel);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so whatever openPaywall put in it
        // reaches the paywall; the entry point check relies on this.
        SubscriptionActivity paywall = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return paywall;
    }

    @Test
    public void lockedSoundOpensThePaywallWithoutPricesWhenBillingHasNone() {
        SubscriptionActivity paywall = openPaywall(AudioChannel.SOUNDS);

        assertEquals(AudioChannel.SOUNDS, RenewalTracker.from(paywall).getEntryPoint());
        // With no product answers, both plan cards stay gone.
        assertEquals(View.GONE, paywall.findViewById(R.id.containerFirstProduct).getVisibility());
        assertEquals(View.GONE, paywall.findViewById(R.id.containerSecondProduct).getVisibility());
        // The default config places the close button at the top.
        paywall.findViewById(R.id.closeButton).performClick();
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void purchaseHandedInSetsThePremiumFlagsAndUnlocks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(PlaybackController.isSubscribed());
        // Purchase's public constructor takes the original JSON and a signature, here empty. It
        // parses the JSON and can throw JSONException, hence the throws Exception clause.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"net.syvovel.sleepsounds\","
            + "\"productId\":\"sleep_sounds_pro_annual\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
            + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "");

        main.onPurchasesUpdated(Collections.singletonList(purchase), true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Prefs.isPremiumOwnsSubscription());
        // An annual subscription sets the subscription flag but not the in-app purchase flag.
        assertFalse(Prefs.isOwnsIap());
        assertTrue(PlaybackController.isSubscribed());
        // Unlocked, the app no longer opens the paywall at start.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // drops the paywall of the first start
        }
        // The queue was emptied just above, so any paywall this fresh MainActivity started would
        // show in the read below.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
    }
}
