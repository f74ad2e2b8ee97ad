/*
 * Exercises the marketing promo library on the app's real main screen. startApp builds
 * MainActivity, drains the activities it started, and wires the library's analytics callback and
 * events listener into per-test lists and a BillingClientWrapper. show routes a JSON body to the
 * modal or the promo by the library's should-show checks, idles so the dialog fragment commits,
 * and returns it. text and click read and drive the dialog's views, and nextBrowserUrl pops the
 * view intent a link started. The lists are instance fields, so each test's assertions see only
 * its own calls.
 */
package io.torverel.marketing.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import app.ads.Prefs;
import billing.paywall.BillingClientWrapper;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.sleepsounds.R;
import subscription.PaywallStoreTest;

/**
 * The library as the README's example uses it, on the app's main screen. The store (the test's
 * stand-in from PaywallStoreTest) answers with products; purchases go through the real library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaywallStoreTest.PlayStoreWithProducts.class)
public class MarketingPromoTest {
    /**
     * The close test expects on_close_event here to arrive in events. The first button carries an
     * openUrl action with its URL, and the second has text only.
     */
    static final String MODAL = """
        {"name": "Maple Media Modal Popup", "id": "m1", "campaignName": "spring", "on_close_event": "modal_closed",
         "close": {"color": "#888888"}, "title": {"text": "New sounds"}, "subtitle": {"text": "Rain on a tin roof"},
         "button": {"text": "Listen", "action": "openUrl", "actionUrl": {"url": "https://example.com/rain"}},
         "button2": {"text": "Later"}}""";
    /**
     * promoProduct names the annual subscription that the store reports, and discountPercentage 50
     * drives the struck full price. The {PROMO_DAYS_FREE} placeholder in the button text is filled
     * in; the tests read "Start 3-day trial".
     */
    static final String PROMO = """
        {"name": "Maple Media Marketing Promo", "id": "p1", "campaignName": "spring", "title": {"text": "Go premium"},
         "features": [{"image": {"url": "android.resource://net.syvovel.sleepsounds/drawable/ic_close"},
                       "title": "All sounds"},
                      {"image": {"url": "android.resource://net.syvovel.sleepsounds/drawable/ic_close"},
                       "title": "No ads"}],
         "promoProduct": {"androidProductId": "sleep_sounds_pro_annual", "discountPercentage": 50},
         "promoButton": {"text": "Start {PROMO_DAYS_FREE}-day trial"}, "restore": {"text": "Restore"},
         "termsOfService": {"text": "Terms", "url": "https://example.com/terms"},
         "privacyPolicy": {"text": "Privacy", "url": "https://example.com/privacy"}}""";

    /**
     * Names passed to the analytics callback, in call order.
     */
    private final List<String> tracked = new ArrayList<>();
    /**
     * Calls made to the events listener, including the emitted close events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Only the two error callbacks add entries, so a non-empty list means the purchase attempt
     * ended in an error.
     */
    private final List<String> billingErrors = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The empty body is deliberate: each getNextStartedActivity call removes one intent, so
        // the condition alone drains the queue until null. After that, nextBrowserUrl sees only
        // intents the dialogs start.
        while (app.getNextStartedActivity() != null) {
            // drops the paywall of the app-open flow
        }
        // The README's example: analytics recorded, purchase and restore to billing (its listener records).
        MM_MarketingPromo.INSTANCE.initialize((event, params) -> tracked.add(event));
        // The listener ignores setup and purchase updates, so nothing from this wrapper ever marks
        // the user as premium.
        BillingClientWrapper billing = new BillingClientWrapper(activity, "",
            new BillingClientWrapper.BillingListener() {
                public void onBillingClientSetupFinished() {}
                public void onPurchasesUpdated(List<? extends Purchase> purchases, boolean fresh) {}
                public void onErrorDuringPurchase(int code) { billingErrors.add("error " + code); }
                public void onNetworkErrorDuringPurchase() { billingErrors.add("network"); }
            });
        MM_MarketingPromo.INSTANCE.registerEventsListener(new MM_MarketingPromo.EventsListener() {
            // Restore is recorded first, then handed to billing as a purchase query.
            public void onRestorePurchase() { events.add("restore"); billing.queryPurchases(); }
            public void onPreparePurchase(String id) {
                // Product details are fetched, and the callback discards the result.
                billing.queryProductDetailsAsync("subs", List.of(id), (result, details) -> {});
            }
            public void onPurchase(String id) {
                events.add("purchase " + id);
                billing.initiatePurchaseFlow(activity, id);
            }
            public void emitIvoryEvent(String event) { events.add(event); }
        });
        // Lets callbacks posted during initialization and billing setup run before any test body.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tests call this only with MODAL or PROMO. If neither check passes, nothing is added, and
     * the cast or the get(size - 1) below throws.
     */
    private DialogFragment show(String json) {
        if (MM_MarketingPromo.INSTANCE.shouldShowMarketingModal(json)) {
            MM_MarketingPromo.INSTANCE.showMarketingModal(activity, json);
        } else if (MM_MarketingPromo.INSTANCE.shouldShowMarketingPromo(json)) {
            MM_MarketingPromo.INSTANCE.showMarketingPromo(activity, json);
        }
        idle();
        List<?> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment is taken to be the one just added, which depends on the fragment
        // manager keeping them in add order.
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        assertTrue(dialog.requireDialog().isShowing());
        return dialog;
    }

    private static String text(DialogFragment dialog, int id) {
        // The id must name a TextView inside the dialog's view.
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Idling after the click runs the posted dismissals and activity starts before the caller
        // asserts on them.
        idle();
    }

    private static String nextBrowserUrl() {
        // Removes the intent it reads, so two links in a row are checked in order; if nothing was
        // started, the null intent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void modalJsonShowsTitleSubtitleAndButtons() {
        DialogFragment modal = show(MODAL);

        assertEquals("New sounds", text(modal, R.id.titleText));
        assertEquals("Rain on a tin roof", text(modal, R.id.subtitleText));
        assertEquals("Listen", text(modal, R.id.leftButtonText));
        assertEquals("Later", text(modal, R.id.rightButtonText));
        assertEquals(View.VISIBLE, modal.requireView().findViewById(R.id.rightButton).getVisibility());
        // Exactly one analytics event has been recorded so far: showing the modal.
        assertEquals(List.of("mm_modal_displayed"), tracked);
    }

    @Test
    public void modalUrlButtonOpensTheBrowserAndCloseDismissesWithItsEvent() {
        DialogFragment modal = show(MODAL);
        click(modal, R.id.leftButton);
        assertEquals("https://example.com/rain", nextBrowserUrl());
        // The URL button both opens the page and dismisses the modal.
        assertFalse(modal.isAdded());

        modal = show(MODAL);
        click(modal, R.id.closeButton);

        assertFalse(modal.isAdded());
        // Both dismissals, by URL button and by close, emit the on_close_event, hence two entries.
        assertEquals(List.of("modal_closed", "modal_closed"), events);
        assertEquals("mm_modal_closed", tracked.get(tracked.size() - 1));
    }

    @Test
    public void promoJsonShowsFeaturesAndTheStruckFullPriceOfTheStoreProduct() {
        DialogFragment promo = show(PROMO);

        ViewGroup features = promo.requireView().findViewById(R.id.featuresContainer);
        assertEquals(2, features.getChildCount());
        assertEquals("No ads", ((TextView) features.getChildAt(1).findViewById(R.id.titleText)).getText().toString());
        // Half off the annual $29.99: the full price rounds to $59.99.
        TextView price = promo.requireView().findViewById(R.id.promoPriceText);
        // The full price comes before the discounted one, separated by a single space.
        assertEquals("$59.99 / year $29.99 / year", price.getText().toString());
        Spanned spanned = (Spanned) price.getText();
        // Exactly the first price segment is struck through, not the discounted one.
        StrikethroughSpan strike = spanned.getSpans(0, spanned.length(), StrikethroughSpan.class)[0];
        assertEquals("$59.99 / year",
            spanned.subSequence(spanned.getSpanStart(strike), spanned.getSpanEnd(strike)).toString());
        assertEquals("Start 3-day trial", text(promo, R.id.promoButtonText));
    }

    @Test
    public void promoPurchaseAndRestoreReachBillingAndStayUnpaid() {
        DialogFragment promo = show(PROMO);
        click(promo, R.id.promoButton);
        assertEquals(List.of("purchase sleep_sounds_pro_annual"), events);
        // The real purchase flow runs under Robolectric and ends in one of the error callbacks,
        // whichever one it is.
        assertFalse(billingErrors.isEmpty());

        click(promo, R.id.restoreButton);

        assertTrue(events.contains("restore"));
        // Restore also dismisses the promo, and premium stays off because the billing listener
        // ignores purchases.
        assertFalse(promo.isAdded());
        assertFalse(Prefs.isPremiumOwnsSubscription());
    }

    @Test
    public void promoTermsAndPrivacyOpenTheirPages() {
        DialogFragment promo = show(PROMO);

        click(promo, R.id.termsOfServiceText);
        assertEquals("https://example.com/terms", nextBrowserUrl());
        click(promo, R.id.privacyPolicyText);
        assertEquals("https://example.com/privacy", nextBrowserUrl());
    }

    @Test
    public void aBodyThatDoesNotParseGoesAwayAndALaterValidModalShows() {
        // These bodies carry a recognized name but give title as a plain string instead of an
        // object, so they do not parse. No dialog fragment may remain after idling.
        MM_MarketingPromo.INSTANCE.showMarketingModal(activity, "{\"name\": \"Maple Media Modal Popup\", \"title\": \"x\"}");
        MM_MarketingPromo.INSTANCE.showMarketingPromo(activity, "{\"name\": \"Maple Media Marketing Promo\", \"title\": \"x\"}");
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
            .noneMatch(fragment -> fragment instanceof DialogFragment));

        // A failed body leaves nothing behind that blocks the next valid one.
        assertEquals("New sounds", text(show(MODAL), R.id.titleText));
    }

    @Test
    public void jsonThatIsNeitherIsRefused() {
        // Covers an unknown name, no name, non-JSON text, an empty string and null; both checks
        // must return false for each without throwing.
        for (String json : new String[] {"{\"name\": \"Summer sale\"}", "{\"title\": {}}", "not json", "", null}) {
            assertFalse(MM_MarketingPromo.INSTANCE.shouldShowMarketingModal(json));
            assertFalse(MM_MarketingPromo.INSTANCE.shouldShowMarketingPromo(json));
        }
        // Each body is accepted only by its own check.
        assertFalse(MM_MarketingPromo.INSTANCE.shouldShowMarketingPromo(MODAL));
        assertFalse(MM_MarketingPromo.INSTANCE.shouldShowMarketingModal(PROMO));
    }
}
