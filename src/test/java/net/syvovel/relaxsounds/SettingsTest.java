/*
 * Starts the settings, more-apps and EULA screens through Robolectric and checks language choice,
 * the remove-ads row, store links and the EULA's analytics. PlayStoreWithAdFree shadows the
 * billing client for one test so that connecting and querying products succeed by posting answers
 * to the main looper. open builds a SettingsActivity and idles so that those answers and other
 * posted work land before assertions. The shadow never produces purchases; that test passes one to
 * onPurchasesUpdated itself.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Collections;

import app.ads.Prefs;
import net.syvovel.sleepsounds.R;

/** The older settings, EULA and more-apps screens, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** The store answers with the ad-free product, later on the main thread. */
    @Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
    public static class PlayStoreWithAdFree {
        /**
         * Answers are posted rather than made inline, so they arrive only when a test idles the
         * main looper, after the caller's own code returns.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        @Implementation
        protected void startConnection(BillingClientStateListener listener) {
            // The connection always succeeds.
            main.post(() -> listener.onBillingSetupFinished(ok()));
        }

        @Implementation
        protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            // Every query gets the same single ad-free product, whatever ids it asked for.
            main.post(() -> listener.onProductDetailsResponse(ok(), Collections.singletonList(adFree())));
        }
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /**
     * ProductDetails has no public constructor, so reflection calls its String constructor to
     * build one from JSON. The amount 1990000 micros is 1990000 / 1,000,000 = 1.99, which matches
     * the formatted "$1.99" the row shows.
     */
    private static ProductDetails adFree() {
        try {
            Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance("{\"productId\":\"sleep_sounds_remove_ads\",\"type\":\"inapp\",\"title\":\"t\","
                + "\"name\":\"n\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,"
                + "\"formattedPrice\":\"$1.99\",\"priceCurrencyCode\":\"USD\"}}");
        } catch (ReflectiveOperationException e) {
            // A reflective failure fails the test with its cause attached.
            throw new AssertionError(e);
        }
    }

    private static SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the posted billing answers, so the price is on the row when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenLanguageIsKeptAndAppliedOnTheNextScreen() {
        SettingsActivity settings = open();
        assertEquals("English", text(settings.getWindow().getDecorView(), R.id.text_current_language));

        settings.findViewById(R.id.menu_item_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the language list is the one the assertions expect to store "de".
        shadowOf(dialog.getListView()).performItemClick(3);

        assertEquals("de", Prefs.get(Prefs.preselectedLang));
        // A new screen is opened because the stored language is expected to apply there, not to
        // the screen already open.
        SettingsActivity next = open();
        assertEquals("de", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Deutsch", text(next.getWindow().getDecorView(), R.id.text_current_language));
    }

    @Test
    @Config(shadows = PlayStoreWithAdFree.class)
    public void removeAdsShowsThePriceStaysUnpaidAndAPurchaseHidesIt() {
        SettingsActivity settings = open();
        assertEquals("Remove ads ($1.99)", text(settings.getWindow().getDecorView(), R.id.text_ad_free_version));

        settings.findViewById(R.id.menu_item_ad_free_version).performClick();
        // The purchase flow the click starts runs out, and with no purchase delivered the flag
        // stays false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.get(Prefs.adFreeVersionPurchased));

        // Only the test hands in a purchase.
        settings.onPurchasesUpdated(Collections.singletonList(purchase()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.get(Prefs.adFreeVersionPurchased));
        // After a purchase the row is hidden at once and a thank-you toast is shown.
        assertEquals(View.GONE, settings.findViewById(R.id.menu_item_ad_free_version).getVisibility());
        assertEquals("Thank you for your support!", ShadowToast.getTextOfLatestToast());
        // A freshly opened screen also hides the row, so the state comes from Prefs and not from
        // the old activity.
        assertEquals(View.GONE, open().findViewById(R.id.menu_item_ad_free_version).getVisibility());
    }

    /**
     * purchaseState 0 and the ad-free product id are what the settings screen checks. The second
     * argument is the signature; the constructor throws JSONException on bad JSON.
     */
    private static Purchase purchase() {
        try {
            return new Purchase("{\"orderId\":\"GPA.2\",\"packageName\":\"net.syvovel.sleepsounds\","
                + "\"productId\":\"sleep_sounds_remove_ads\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rateUsOpensTheStoreAndMoreAppsListsTheFamilyApps() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.menu_item_rate_us).performClick();
        // Rating opens the store page built from the app's package and shows a toast.
        assertEquals("market://details?id=net.syvovel.sleepsounds", shadowOf(settings).getNextStartedActivity().getDataString());
        assertEquals("Thank you for the 5 stars!", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.menu_item_more_free_apps).performClick();
        Intent more = shadowOf(settings).getNextStartedActivity();
        // The more-apps screen is built from the exact intent settings started.
        MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class, more).setup().get();
        ViewGroup list = apps.findViewById(R.id.more_apps_list);
        // Four rows; row 1 is the rain app, and clicking it opens that app's store page.
        assertEquals(4, list.getChildCount());
        assertEquals("Rain Sounds", text(list.getChildAt(1), R.id.more_app_name));
        list.getChildAt(1).performClick();
        assertEquals("market://details?id=net.syvovel.watersounds", shadowOf(apps).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAStoreTheRateAndMoreAppsRowsOpenNothing() {
        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // when nothing resolves the intent, and here no store is installed. The test expects both
        // clicks to return normally, with no toast and no started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open().findViewById(R.id.menu_item_rate_us).performClick();
        assertNull(ShadowToast.getLatestToast());
        MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ((ViewGroup) apps.findViewById(R.id.more_apps_list)).getChildAt(1).performClick();
        assertNull(shadowOf(apps).getNextStartedActivity());
    }

    @Test
    public void eulaShowsTheAgreementAndCountsEachView() {
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
        // innerText gathers the text shown anywhere under the content view.
        String shown = shadowOf((ViewGroup) eula.findViewById(android.R.id.content)).innerText();
        assertTrue(shown, shown.contains("This app is licensed to you, not sold."));
        // The first log under the "Analytics" tag is the screen event for the terms of use, logged
        // when the EULA opens.
        assertEquals("screen terms_of_use", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }
}
