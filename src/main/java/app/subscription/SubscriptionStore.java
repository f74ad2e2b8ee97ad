/*
 * Defines a per-customer store of subscription purchases. The store can add or remove receipts for
 * a product, take a changed purchase list, and report all or only active products. DEFAULT exposes
 * the Defaults singleton, whose getEmpty returns one shared EmptySubscriptions.
 */
package app.subscription;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import purchases.Customer;
import purchases.Purchase2;
import purchases.Receipt;

import products.Product2;

import org.jetbrains.annotations.NotNull;

public interface SubscriptionStore {

    @NotNull Defaults DEFAULT = Defaults.INSTANCE;

    void onSubscriptionsChanged(@NotNull Customer customer, @NotNull List<Purchase2> purchases);

    void addPurchases(@NotNull Customer customer, @NotNull Product2 product, @NotNull Collection<Receipt> receipts);

    @NotNull
    List<Product2> getProducts(@NotNull Customer customer);

    void removePurchases(@NotNull Customer customer, @NotNull Product2 product, @NotNull Collection<Receipt> receipts);

    @NotNull
    List<Product2> getActiveProducts(@NotNull Customer customer);

    final class Defaults {

        static final Defaults INSTANCE = new Defaults();

        /**
         * Built once from Kotlin's empty list, and every getEmpty call returns this same instance.
         */
        @NotNull private static final EmptySubscriptions EMPTY = new EmptySubscriptions(CollectionsKt.emptyList());

        private Defaults() {

        }

        @NotNull
        public EmptySubscriptions getEmpty() {
            return EMPTY;
        }
    }
}
