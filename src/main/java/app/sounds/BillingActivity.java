/*
 * Connects an activity to the store billing wrapper and turns the purchases it reports into saved
 * flags, analytics properties and calls to the subclass. After setup, two product-detail queries
 * run, one for subscriptions and one for ad-free in-app items, and their results reach
 * addProductDetails on the UI thread. Each purchase update replaces the stored list, writes
 * ownership flags to Prefs, sends a renewal event for its first purchase and then calls
 * processPurchases on the UI thread.
 */
package app.sounds;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ads.Analytics;
import app.ads.Prefs;
import app.ads.RenewalTracker;

import billing.paywall.BillingClientWrapper;

import net.syvovel.relaxsounds.BaseActivity;

import analytics.EventParamsBuilder;

import purchases.PurchaseStore;

public abstract class BillingActivity extends BaseActivity implements BillingClientWrapper.BillingListener
{
    private BillingClientWrapper billingClient;
    /**
     * First purchase of the latest non-empty update; an empty update leaves it unchanged, so it
     * can come from an earlier call.
     */
    private Purchase lastPurchase;
    /**
     * Latest list from onPurchasesUpdated, read by the two owned-product getters; null until the
     * first update.
     */
    private List<? extends Purchase> purchases;

    /**
     * Reads only the first product id of each purchase and keeps it when it is in the ad-free list
     * for INAPP or the subscription list for SUBS; any other type gives an empty list. Duplicates
     * are kept. Example: purchases of one ad-free id and one subscription id, queried with SUBS,
     * give just the subscription id.
     */
    private List<String> queryOwnedProducts(String skuType)
    {
        if (purchases == null || purchases.isEmpty())
        {
            return Collections.emptyList();
        }

        List<String> skuList = new ArrayList<>();
        for (Purchase p : purchases)
        {
            String sku = p.getProducts().get(0);
            boolean added = false;
            if (skuType.equalsIgnoreCase(BillingClient.ProductType.INAPP))
            {
                added = ProductSku.getAdFreeIds().contains(sku);
            }
            else if (skuType.equalsIgnoreCase(BillingClient.ProductType.SUBS))
            {
                added = ProductSku.getAllSubscriptionIds().contains(sku);
            }

            if (added)
            {
                skuList.add(sku);
            }
        }
        return skuList;
    }

    /**
     * Shared callback for both queries started in onBillingClientSetupFinished, so it can run
     * twice per setup.
     */
    private void onSkuDetailsResult(BillingResult result, List<ProductDetails> skuDetails)
    {
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK)
        {
            runOnUiThread(() -> handleProductDetails(skuDetails));

            if (!skuDetails.isEmpty())
            {
                // Resends the renewal event for the stored purchase once details are known; a null
                // purchase is ignored, and this can happen once per successful query.
                processPurchase(lastPurchase, false);
            }
        }
        else
        {
            String msg = "Query sku details finished with error: ";
            logError(msg + responseCode);
            // SERVICE_UNAVAILABLE is not sent to analytics; every other error code is, as a
            // string.
            if (responseCode != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
            {
                Analytics.logEventWithParams("iap_query_sku_details_error",
                    new EventParamsBuilder().put("response_code", String.valueOf(responseCode))
                        .build());
            }
        }
    }

    private void handleProductDetails(List<ProductDetails> detailsList)
    {
        for (ProductDetails details : detailsList)
        {
            addProductDetails(details);
        }
    }

    /**
     * Runs on the UI thread after Prefs are written: the subclass sees the new owned set first,
     * then PurchaseStore is refreshed.
     */
    private void onPurchasesProcessed(Set<ProductSku> skuSet, boolean isRestore)
    {
        processPurchases(skuSet, isRestore);
        PurchaseStore.refresh();

        // Only restores record a product, and lastPurchase may be from an earlier update if this
        // restore returned nothing.
        if (lastPurchase != null && isRestore)
        {
            PurchaseStore.recordProduct(lastPurchase.getProducts().get(0));
        }
    }

    @Override
    public void onBillingClientSetupFinished()
    {
        if (!isBillingAvailable() || isFinishing())
        {
            return;
        }

        billingClient.queryProductDetailsAsync(
            BillingClient.ProductType.SUBS,
            ProductSku.getAllSubscriptionIds(),
            this::onSkuDetailsResult);

        billingClient.queryProductDetailsAsync(
            BillingClient.ProductType.INAPP,
            ProductSku.getAdFreeIds(),
            this::onSkuDetailsResult);
    }

    protected void launchPurchase(String productId)
    {
        // A missing wrapper or a response code of -1 or lower makes this do nothing, with no error
        // callback.
        if (billingClient != null && billingClient.getBillingClientResponseCode() > -1)
        {
            billingClient.initiatePurchaseFlow(this, productId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String key = ProductSku.getPublicKey();
        billingClient = new BillingClientWrapper(this, key, this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Purchases are re-read on resume only when the wrapper last reported OK, so a resume
        // before setup completes skips the query.
        if (billingClient != null && billingClient.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            billingClient.queryPurchases();
        }
    }

    @Override
    public void onDestroy()
    {
        if (billingClient != null)
        {
            billingClient.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(@NonNull List<? extends Purchase> purchaseList,
                                   boolean isRestore)
    {
        purchases = purchaseList;
        Set<ProductSku> productSkuSet = new HashSet<>();
        List<String> adFreeSkus = ProductSku.getAdFreeIds();
        List<String> subscriptionIds = ProductSku.getAllSubscriptionIds();
        boolean isAdFreePurchased = false;
        boolean isSubscription = false;

        for (Purchase purchase : purchaseList)
        {
            // Only the first product id is checked; ids unknown to ProductSku.fromId still count
            // toward both flags.
            String sku = purchase.getProducts().get(0);
            ProductSku productSku = ProductSku.fromId(sku);
            if (productSku != null)
            {
                productSkuSet.add(productSku);
            }

            if (!isAdFreePurchased && adFreeSkus.contains(sku))
            {
                isAdFreePurchased = true;
            }

            if (!isSubscription && subscriptionIds.contains(sku))
            {
                isSubscription = true;
            }
        }

        // The first purchase in the list, not the newest, sets lastPurchase and the subscription
        // timestamp.
        Purchase purchase = (purchaseList.size() > 0) ? purchaseList.get(0) : null;

        if (purchase != null)
        {
            lastPurchase = purchase;
            Analytics.setSubscriptionTimestamp(purchase.getPurchaseTime());
            processPurchase(purchase, isRestore);
        }

        // These writes also run for an empty list, turning every flag off. Example: one ad-free
        // purchase gives ownsIap true and both subscription flags false.
        Analytics.setSubscriberProperty(isSubscription);
        Prefs.setHasPlayPass(productSkuSet.contains(ProductSku.HIDDEN_UNLOCK_ALL_IAP));
        Prefs.setOwnsIap(isAdFreePurchased);
        Prefs.setPremiumOwnsSubscription(isSubscription);
        Analytics.updatePurchaseStatus();

        runOnUiThread(() -> onPurchasesProcessed(productSkuSet, isRestore));
    }

    /**
     * A failed purchase leaves the screen as it is.
     */
    @Override
    public void onErrorDuringPurchase(int errorCode)
    {
        logError("Purchase failed: " + errorCode);
    }

    @Override
    public void onNetworkErrorDuringPurchase()
    {
        logError("Purchase failed: no connection to the store");
    }

    private void processPurchase(Purchase purchase, boolean isRestore)
    {
        if (purchase == null)
        {
            return;
        }

        ProductSku sku = ProductSku.fromId(purchase.getProducts().get(0));
        RenewalTracker.from(this).sendRenewalEvent(sku, purchase, isRestore);
    }

    public List<String> getSubscriptionProducts()
    {
        return queryOwnedProducts(BillingClient.ProductType.SUBS);
    }

    public List<String> getInappProducts()
    {
        return queryOwnedProducts(BillingClient.ProductType.INAPP);
    }

    private void logError(String message)
    {
    }

    /**
     * Called on the UI thread with the ProductSku values from the latest update; unknown ids are
     * absent.
     */
    protected abstract void processPurchases(Set<ProductSku> skuSet, boolean fromRestore);

    protected abstract void addProductDetails(ProductDetails skuDetails);

    /**
     * Checked before the product queries; false skips both.
     */
    protected abstract boolean isBillingAvailable();
}
