/*
 * Each constant pairs a store id with a private billing Period, and the period checks, id lookup
 * and id lists all read those two fields. ANNUAL_DISCOUNT counts as annual. The two products with
 * Period.NONE answer false to every period check.
 */
package app.sounds;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The products sold in the app, by their store ids. Subscriptions have a billing period; the
 * in-app products remove the ads or, hidden from the paywall, unlock everything (Play Pass).
 */
public enum ProductSku {
    ANNUAL("sleep_sounds_pro_annual", Period.ANNUAL),
    MONTHLY("sleep_sounds_pro_monthly", Period.MONTHLY),
    WEEKLY("sleep_sounds_pro_weekly", Period.WEEKLY),
    ANNUAL_DISCOUNT("sleep_sounds_pro_annual_discount", Period.ANNUAL),
    AD_FREE("sleep_sounds_remove_ads", Period.NONE),
    HIDDEN_UNLOCK_ALL_IAP("sleep_sounds_unlock_all", Period.NONE);

    private enum Period { WEEKLY, MONTHLY, ANNUAL, NONE }

    private final String id;
    private final Period period;

    ProductSku(String id, Period period) {
        this.id = id;
        this.period = period;
    }

    public String getId() {
        return id;
    }

    public boolean isWeekly() {
        return period == Period.WEEKLY;
    }

    public boolean isMonthly() {
        return period == Period.MONTHLY;
    }

    public boolean isAnnual() {
        return period == Period.ANNUAL;
    }

    /**
     * Null for an id that is not one of the app's products.
     */
    @Nullable
    public static ProductSku fromId(String id) {
        for (ProductSku sku : values()) {
            // sku.id is never null, so a null id matches nothing and the method returns null. The
            // scan follows declaration order.
            if (sku.id.equals(id)) {
                return sku;
            }
        }
        return null;
    }

    public static List<String> getAllSubscriptionIds() {
        List<String> ids = new ArrayList<>();
        for (ProductSku sku : values()) {
            // NONE marks the one-time products. The list therefore holds the ANNUAL, MONTHLY,
            // WEEKLY and ANNUAL_DISCOUNT ids in that order, as a new list on each call.
            if (sku.period != Period.NONE) {
                ids.add(sku.id);
            }
        }
        return ids;
    }

    public static List<String> getAdFreeIds() {
        // The list holds only AD_FREE and is immutable, so adding to it throws
        // UnsupportedOperationException. HIDDEN_UNLOCK_ALL_IAP is in neither list.
        return Collections.singletonList(AD_FREE.id);
    }

    /**
     * The store's public key that purchase signatures are verified with. No key ships with this
     * build, so no signature verifies and every purchase from the store is refused.
     */
    public static String getPublicKey() {
        return "";
    }
}
