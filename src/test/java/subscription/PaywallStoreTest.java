/*
 * Opens the paywall through PaywallTest.openPaywall, with the billing client's connection and
 * product query replaced by a Robolectric shadow that answers with two fixed subscriptions. Both
 * answers are posted to the main looper, so they arrive during the idle that follows the paywall's
 * setup. The products are real ProductDetails objects built from JSON by reflection. The tests
 * read the texts on the plan cards and check that a tap on a plan leaves the premium flags unset.
 */
package subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import app.ads.Prefs;
import audio.AudioChannel;
import net.syvovel.sleepsounds.R;
import playback.PlaybackController;

/**
 * The paywall when the store answers with products. Only product details are handed in (by the
 * test's stand-in for the Play Store connection); purchases still go through the real library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaywallStoreTest.PlayStoreWithProducts.class)
public class PaywallStoreTest {
    /** Like the store's service, it answers later on the main thread. */
    @Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
    public static class PlayStoreWithProducts {
        /**
         * Answers are posted instead of called at once, so the client sees them asynchronously and
         * tests must idle the main looper to receive them.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        @Implementation
        protected void startConnection(BillingClientStateListener listener) {
            main.post(() -> listener.onBillingSetupFinished(ok()));
        }

        @Implementation
        protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            // The query parameters are ignored: every query gets both products with an OK result.
            main.post(() -> listener.onProductDetailsResponse(ok(), products()));
        }
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    private static List<ProductDetails> products() {
        // The annual plan has a free P3D phase, three days, then 29,990,000 micros ($29.99) per
        // P1Y; the monthly plan has one phase of $4.99 per P1M.
        return Arrays.asList(
            product("sleep_sounds_pro_annual", "{\"priceAmountMicros\":0,\"formattedPrice\":\"Free\",\"billingPeriod\":\"P3D\","
                + "\"priceCurrencyCode\":\"USD\",\"recurrenceMode\":2,\"billingCycleCount\":1},"
                + "{\"priceAmountMicros\":29990000,\"formattedPrice\":\"$29.99\",\"billingPeriod\":\"P1Y\","
                + "\"priceCurrencyCode\":\"USD\",\"recurrenceMode\":1}"),
            product("sleep_sounds_pro_monthly", "{\"priceAmountMicros\":4990000,\"formattedPrice\":\"$4.99\","
                + "\"billingPeriod\":\"P1M\",\"priceCurrencyCode\":\"USD\",\"recurrenceMode\":1}"));
    }

    /**
     * A subscription with the given pricing phases (JSON objects). ProductDetails has no public
     * constructor: it is built from the store's JSON.
     */
    public static ProductDetails product(String id, String phases) {
        try {
            // setAccessible lets the test reach the constructor. The id is inserted into the JSON
            // unescaped, so it must not contain quotes or backslashes.
            Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            // One offer on a base plan carries all the given phases in the order passed, and its
            // offer token is built from the id.
            return constructor.newInstance("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"t\",\"name\":\"n\","
                + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"base\",\"offerIdToken\":\"offer-" + id + "\","
                + "\"offerTags\":[],\"pricingPhases\":[" + phases + "]}]}");
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails without callers
            // having to handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static String text(View card, int id) {
        // The cast fails if the id inside the card is not a TextView.
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void lockedJourneyOpensThePaywallWithThePricesOfTheConfiguredPlans() {
        // openPaywall idles after setup, which delivers the posted connection and product answers
        // before the cards are read.
        SubscriptionActivity paywall = PaywallTest.openPaywall(AudioChannel.JOURNEYS);

        // The default config: annual first, monthly beside it, prices per month.
        View first = paywall.findViewById(R.id.containerFirstProduct);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Annual", text(first, R.id.textTitle));
        // The expected figures agree with 29.99 / 12 = 2.499, shown as $2.50, and with 29.99
        // against 12 × 4.99 = 59.88, about half, shown as 50% off.
        assertEquals("$2.50 / month", text(first, R.id.textPrice));
        // The P3D free phase gives the trial line, and the recurring annual phase gives the billed
        // line.
        assertEquals("3 days free", text(first, R.id.textFreeTrial));
        assertEquals("then $29.99 billed annually", text(first, R.id.textBilledPrice));
        assertEquals("50% off", text(first, R.id.textBadge));
        View second = paywall.findViewById(R.id.containerSecondProduct);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("$4.99 / month", text(second, R.id.textPrice));
    }

    @Test
    public void buyingOnThisMachineStaysUnpaid() {
        SubscriptionActivity paywall = PaywallTest.openPaywall(AudioChannel.JOURNEYS);

        // With only the connection and query shadowed, the tap reaches the library's own purchase
        // path.
        paywall.findViewById(R.id.containerFirstProduct).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Prefs.isPremiumOwnsSubscription());
        assertFalse(PlaybackController.isSubscribed());
        assertFalse(paywall.isFinishing());
    }
}
