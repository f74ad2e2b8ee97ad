/*
 * Robolectric tests for the paywall price arithmetic and the remote paywall JSON parser.
 * product(), from PaywallStoreTest, builds ProductDetails from the phase JSON that phase() writes,
 * so prices arrive in micros with ISO 8601 billing periods. The price checks trace conversions
 * between weekly, monthly and yearly amounts, and the intro and trial values read from multi-phase
 * offers. The parser checks cover defaults for missing keys, unknown enum names and the one
 * required key.
 */
package billing.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static subscription.PaywallStoreTest.product;

import com.android.billingclient.api.ProductDetails;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import billing.paywall.model.BadgeType;
import billing.paywall.model.ButtonPlacement;
import billing.paywall.model.PaywallConfig;
import billing.paywall.period.BillingPeriod;

@RunWith(RobolectricTestRunner.class)
public class PaywallRulesTest {
    private static String phase(long micros, String period) {
        // formattedPrice is built from micros / 1e6 as a double, so 9,990,000 gives "$9.99" and
        // 2,000,000 gives "$2.0".
        return "{\"priceAmountMicros\":" + micros + ",\"formattedPrice\":\"$" + micros / 1e6 + "\",\"billingPeriod\":\""
            + period + "\",\"priceCurrencyCode\":\"USD\",\"recurrenceMode\":1}";
    }

    @Test
    public void pricesConvertBetweenPeriodsOnTruncatedMicrosRoundedToCents() {
        ProductDetails weekly = product("w", phase(2_000_000, "P1W"));
        // 2.00 a week is 8.00 a month (times four) and 104.00 a year (times 52).
        assertEquals(8.0, PriceCalculator.priceInPeriod(weekly, BillingPeriod.MONTHLY), 0);
        assertEquals(104.0, PriceCalculator.priceInPeriod(weekly, BillingPeriod.ANNUAL), 0);
        ProductDetails annual = product("a", phase(29_990_000, "P1Y"));
        // 29.99 a year: 29.99 / 12 = 2.499 rounds to 2.50 a month, and 29.99 / 52 = 0.5767 rounds
        // to 0.58 a week.
        assertEquals(2.5, PriceCalculator.priceInPeriod(annual, BillingPeriod.MONTHLY), 0);
        assertEquals(0.58, PriceCalculator.priceInPeriod(annual, BillingPeriod.WEEKLY), 0);
        // A three-month period is not converted and yields 0.0.
        assertEquals(0.0, PriceCalculator.priceInPeriod(product("q", phase(9_990_000, "P3M")), BillingPeriod.ANNUAL), 0);
        // 4.99 a month over four weeks is 1.2475, shown as $1.25.
        assertEquals("$1.25", PriceCalculator.formatWeeklyFromMonthly(product("m", phase(4_990_000, "P1M"))));
    }

    @Test
    public void introPriceAndFreeTrialComeFromTheOfferPhases() {
        // Three phases: a free week, an intro month at 4.99, then the recurring 9.99; getPrice
        // returns the recurring price, getCheapestPrice the paid intro, and 7 days matches the
        // free week.
        ProductDetails intro = product("i", phase(0, "P1W") + "," + phase(4_990_000, "P1M") + "," + phase(9_990_000, "P1M"));
        assertEquals("$9.99", PriceCalculator.getPrice(intro));
        assertEquals("$4.99", PriceCalculator.getCheapestPrice(intro));
        assertEquals(7, PriceCalculator.getBillingPeriodDays(intro));
        assertTrue(PriceCalculator.getHasFreeTrialWithDuration(intro));
        // The intro price of 4.99 against the full 9.99 is about half, shown as 50%.
        assertEquals("50%", PriceMath.INSTANCE.introOfferValue(intro));

        ProductDetails plain = product("p", phase(9_990_000, "P1M"));
        // With a single phase there is no cheaper intro price, so an empty string comes back.
        assertEquals("", PriceCalculator.getCheapestPrice(plain));
        assertFalse(PriceCalculator.getHasFreeTrialWithDuration(plain));
    }

    @Test
    public void discountPercentIsTheRoundedSavingOnTheFullPrice() {
        // The saving of 59.88 - 29.99 = 29.89 on 59.88 is 49.9%, rounded to 50.
        assertEquals(50, PriceMath.INSTANCE.discountPercent(59.88, 29.99));
        // A higher second price gives a negative result: (10 - 20) / 10 is -100%.
        assertEquals(-100, PriceMath.INSTANCE.discountPercent(10, 20));
        // A full price of zero yields 0 rather than a division result.
        assertEquals(0, PriceMath.INSTANCE.discountPercent(0, 5));
    }

    @Test
    public void paywallConfigFillsMissingKeysAndToleratesUnknownNames() throws JSONException {
        // Only the two product ids are given; every other field takes its default.
        PaywallConfig minimal = PaywallConfigParser.INSTANCE.parseConfig("{\"firstProductId\":\"a\",\"secondProductId\":\"b\"}");
        assertTrue(minimal.isSecondaryEnabled());
        assertEquals(ButtonPlacement.TOP_BUTTON, minimal.getButtonPlacement());
        assertEquals(0, minimal.getButtonDelaySeconds());
        assertTrue(minimal.isBilledPriceVisible());
        assertNull(minimal.getPlanPeriod());
        assertEquals(BadgeType.DISCOUNT_PERCENTAGE, minimal.getBadgeType());

        // The mixed-case "Bottom_Text" still maps to BOTTOM_TEXT, while an unknown priceBreakdown
        // or badge name leaves its field null instead of failing.
        PaywallConfig odd = PaywallConfigParser.INSTANCE.parseConfig("{\"firstProductId\":\"a\",\"secondProductId\":\"b\","
            + "\"closeButtonType\":\"Bottom_Text\",\"priceBreakdown\":\"daily\",\"firstProductBadgeType\":\"shiny\"}");
        assertEquals(ButtonPlacement.BOTTOM_TEXT, odd.getButtonPlacement());
        assertNull(odd.getPlanPeriod());
        assertNull(odd.getBadgeType());
    }

    /**
     * firstProductId is required: without it parseConfig throws JSONException.
     */
    @Test(expected = JSONException.class)
    public void paywallConfigWithoutItsFirstProductIsRefused() throws JSONException {
        PaywallConfigParser.INSTANCE.parseConfig("{\"secondProductId\":\"b\"}");
    }
}
