/*
 * Runs the settings screen: it sets up the layout, applies the bold font to labels, and wires rows
 * for language choice, rating, more apps and the ad-free purchase. When ad-free is not yet owned,
 * onCreate builds a billing wrapper with this activity as its listener. Once setup finishes, the
 * ad-free product details are queried and the price is written into the ad-free row. A purchase
 * update for ad-free is either a fresh purchase or a restore. Either way the flag is stored in
 * Prefs and the row is hidden.
 */
package net.syvovel.relaxsounds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.ads.Analytics;
import app.ads.FontHelper;
import app.ads.LocaleManager;
import app.ads.Prefs;
import app.propagation.LanguageManager;
import app.sounds.AppConfig;
import app.sounds.ProductSku;
import billing.paywall.BillingClientWrapper;
import billing.paywall.BillingClientWrapper.BillingListener;
import util.StatusBarHelper;
import net.syvovel.sleepsounds.R;

/**
 * The type Settings activity.
 */
public class SettingsActivity extends BaseActivity implements BillingListener {

    /**
     * Row label that later receives the price text; it is assigned in onCreate before the billing
     * wrapper exists, so no callback can reach it unset.
     */
    private TextView adFreePriceView;
    /**
     * Shared by the purchase click handler, the billing callbacks and onDestroy; when it is absent
     * the ad-free row is gone, so the click handler that uses it cannot be tapped.
     */
    private BillingClientWrapper billing;
    /**
     * Source of the selectable languages; it must be set before setupClickListeners, which reads
     * it through setupLanguageMenu.
     */
    private LanguageManager languages;

    /**
     * Inserts the store's formatted one-time price into a string resource for the ad-free row, and
     * skips this once the activity is destroyed, since the details arrive asynchronously.
     */
    private void setAdFreePrice(ProductDetails skuDetails) {
        if (canShowDialogs()) {
            adFreePriceView.setText(getResources().getString(R.string.remove_ads_button_with_price, skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()));
        }
    }

    private void bindTextViews() {
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_settings_title));
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_language));
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_current_language));
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_more_free_apps));
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_please_support_us));
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_ad_free_version));
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_rate_us));
        FontHelper.applyBoldFontIfEnabled(findViewById(R.id.text_more_sounds));
    }

    private void setupClickListeners() {
        setupLanguageMenu();
        findViewById(R.id.menu_item_ad_free_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The billing field is read at click time, not when the listener is created, so
                // assigning it after setupClickListeners in onCreate still works.
                billing.initiatePurchaseFlow(SettingsActivity.this, ProductSku.AD_FREE.getId());

                Analytics.logEvent("remove_ads_clicked");
            }
        });
        findViewById(R.id.menu_item_rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thank-you toast sits after startActivity inside the try, so it shows only
                // when the store page opened without ActivityNotFoundException.
                try {
                    // Builds a market: URI from this app's own package name, so the store opens on
                    // this app's listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.thank_you_for_5_stars), Toast.LENGTH_LONG).show();
                } catch (ActivityNotFoundException e) {
                    // No app store on the device: nothing opens, and there is nothing to thank for.
                }

                Analytics.logEvent("rate_us_clicked");
            }
        });

        findViewById(R.id.menu_item_more_free_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, MoreAppsActivity.class));

                Analytics.logEvent("more_free_apps_clicked");
            }
        });
    }

    private void setupLanguageMenu() {
        // With one language or none there is nothing to choose, so the label and row are hidden;
        // with two or more, the current language name is shown and a tap opens the picker.
        if (languages.getLanguages().length > 1) {
            ((TextView) findViewById(R.id.text_current_language)).setText(getResources().getText(LocaleManager.getCurrentLanguageResId()));
            findViewById(R.id.menu_item_language).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocaleManager.showLanguageDialog(SettingsActivity.this, languages);
                }
            });
        } else {
            findViewById(R.id.text_language).setVisibility(View.GONE);
            findViewById(R.id.menu_item_language).setVisibility(View.GONE);
        }
    }

    private boolean isAdFreePurchased() {
        // This stored flag is the only check onCreate uses to decide whether billing is started.
        return Prefs.get(Prefs.adFreeVersionPurchased).booleanValue();
    }

    private void markAdFreePurchased() {
        // The flag is stored first so that a later onCreate skips billing, then the row is hidden
        // on the current screen.
        Prefs.put(Prefs.adFreeVersionPurchased, Boolean.valueOf(true));
        hideAdFreeMenuItem();
    }

    private boolean canShowDialogs() {
        // isDestroyed exists only from API 17, JELLY_BEAN_MR1, so older devices always count as
        // able to show; on newer ones a destroyed activity suppresses the toast and the price
        // update.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed();
    }

    private void hideAdFreeMenuItem() {
        findViewById(R.id.menu_item_ad_free_version).setVisibility(View.GONE);
    }

    @Override
    public void onErrorDuringPurchase(int errorCode) {
        // no-op, nothing to do here
    }

    @Override
    public void onNetworkErrorDuringPurchase() {
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Called through BillingListener once the wrapper is ready; each returned product is
        // posted to the UI thread because the handler updates views, and products other than
        // AD_FREE are ignored in onPurchasePriceLoaded.
        billing.queryProductDetailsAsync(BillingClient.ProductType.INAPP, ProductSku.getAdFreeIds(), (result, details) -> {
            for (ProductDetails product : details) {
                runOnUiThread(() -> onPurchasePriceLoaded(ProductSku.fromId(product.getProductId()), product));
            }
        });
    }

    /**
     * A fresh ad-free purchase counts as a success; one found among the owned purchases is a
     * restore.
     */
    @Override
    public void onPurchasesUpdated(@NonNull List<? extends Purchase> purchases, boolean isFreshPurchase) {
        for (Purchase purchase : purchases) {
            // Purchases without the ad-free id are skipped; for a match the work goes through
            // runOnUiThread because it touches views and shows toasts.
            if (purchase.getProducts().contains(ProductSku.AD_FREE.getId())) {
                runOnUiThread(isFreshPurchase ? () -> onPurchaseSuccess(ProductSku.AD_FREE) : this::onAdFreeRestored);
            }
        }
    }

    private void onPurchasePriceLoaded(ProductSku productType, ProductDetails skuDetails) {
        if (ProductSku.AD_FREE == productType) {
            setAdFreePrice(skuDetails);
        }
    }

    private void onAdFreeRestored() {
        markAdFreePurchased();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setupClickListeners, whose language menu reads it.
        languages = AppConfig.getInstance();

        // The layout must be set before any findViewById below, or the lookups return nothing.
        setContentView(R.layout.activity_settings);
        StatusBarHelper.setStatusBarColor(this, R.color.default_status_bar_color);
        adFreePriceView = findViewById(R.id.text_ad_free_version);

        bindTextViews();
        setupClickListeners();

        // Billing is set up only for users without ad-free. Otherwise billing stays null and the
        // row is hidden.
        if (!isAdFreePurchased()) {
            // The activity serves both as the context and as the listener that receives setup,
            // product and purchase callbacks.
            billing = new BillingClientWrapper(this, ProductSku.getPublicKey(), this);
        } else {
            hideAdFreeMenuItem();
        }
    }

    @Override
    public void onDestroy() {
        if (billing != null) {
            billing.destroy();
        }
        super.onDestroy();
    }

    private void onPurchaseSuccess(ProductSku productType) {
        if (ProductSku.AD_FREE == productType) {
            markAdFreePurchased();
            // The stored flag and the hidden row are updated even after destruction; only the
            // toast depends on the activity still being alive.
            if (canShowDialogs()) {
                Toast.makeText(this, getResources().getString(R.string.thank_you_for_your_support), Toast.LENGTH_LONG).show();
            }

            Analytics.logEvent("remove_ads_success");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.logScreenView("settings");
    }
}
