package net.syvovel.relaxsounds;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.syvovel.relaxsounds.model.analytics.AnalyticsEvent;
import net.syvovel.relaxsounds.model.analytics.Screen;
import net.syvovel.relaxsounds.language.LanguageManager;
import net.syvovel.relaxsounds.utils.Analytics;
import net.syvovel.relaxsounds.utils.BillingManager;
import net.syvovel.relaxsounds.utils.BillingManager.BillingListener;
import net.syvovel.relaxsounds.utils.FontUtils;
import net.syvovel.relaxsounds.utils.LanguageHelper;
import net.syvovel.relaxsounds.utils.PrefsHelper;
import net.syvovel.relaxsounds.utils.StatusBarHelper;
import net.syvovel.sleepsounds.R;

/**
 * The type Settings activity.
 */
public class SettingsActivity extends BaseActivity implements BillingListener {

    private TextView adFreePriceView;
    private BillingManager billing;
    private LanguageManager languages;

    private void setAdFreePrice(com.b.a.a.a.h skuDetails) {
        // The price label is written only while canShowDialogs() holds, so a callback after
        // destruction does nothing.
        if (canShowDialogs()) {
            adFreePriceView.setText(getResources().getString(R.string.remove_ads_button_with_price, skuDetails.o));
        }
    }

    private void bindTextViews() {
        FontUtils.applyFont((TextView) findViewById(R.id.text_settings_title));
        FontUtils.applyFont((TextView) findViewById(R.id.text_language));
        FontUtils.applyFont((TextView) findViewById(R.id.text_current_language));
        FontUtils.applyFont((TextView) findViewById(R.id.text_more_free_apps));
        FontUtils.applyFont((TextView) findViewById(R.id.text_please_support_us));
        FontUtils.applyFont((TextView) findViewById(R.id.text_ad_free_version));
        FontUtils.applyFont((TextView) findViewById(R.id.text_rate_us));
        FontUtils.applyFont((TextView) findViewById(R.id.text_more_sounds));
        FontUtils.applyFont((TextView) findViewById(R.id.text_more_free_apps));
    }

    private void setupClickListeners() {
        setupLanguageMenu();
        findViewById(R.id.menu_item_ad_free_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only when billing was created, because onCreate hides this row in
                // every other case.
                billing.purchase(SettingsActivity.this, ProductType.AD_FREE);

                Analytics.track(AnalyticsEvent.REMOVE_ADS_CLICKED);
            }
        });
        findViewById(R.id.menu_item_rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.thank_you_for_5_stars), Toast.LENGTH_LONG).show();

                Analytics.track(AnalyticsEvent.RATE_US_CLICKED);
            }
        });

        findViewById(R.id.menu_item_more_free_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, MoreAppsActivity.class));

                Analytics.track(AnalyticsEvent.MORE_FREE_APPS_CLICKED);
            }
        });
    }

    private void setupLanguageMenu() {
        // The language picker appears only with two or more languages. Otherwise its header and
        // row are hidden.
        if (languages.getAvailableLanguages().length > 1) {
            ((TextView) findViewById(R.id.text_current_language)).setText(getResources().getText(LanguageHelper.getCurrentLanguageName()));
            findViewById(R.id.menu_item_language).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LanguageHelper.showLanguageDialog(SettingsActivity.this, languages);
                }
            });
        } else {
            findViewById(R.id.text_language).setVisibility(View.GONE);
            findViewById(R.id.menu_item_language).setVisibility(View.GONE);
        }
    }

    private boolean isAdFreePurchased() {
        return PrefsHelper.get(PrefsHelper.AD_FREE_PURCHASED_KEY).booleanValue();
    }

    /**
     * The stored flag makes the next onCreate skip billing setup and hide the ad-free row.
     */
    private void markAdFreePurchased() {
        PrefsHelper.put(PrefsHelper.AD_FREE_PURCHASED_KEY, Boolean.valueOf(true));
        hideAdFreeMenuItem();
    }

    private boolean canShowDialogs() {
        // isDestroyed exists only from API 17, so older devices skip the check and are treated as
        // able to show UI.
        return Build.VERSION.SDK_INT < 17 || !isDestroyed();
    }

    private void hideAdFreeMenuItem() {
        findViewById(R.id.menu_item_ad_free_version).setVisibility(View.GONE);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // no-op, nothing to do here
    }

    @Override
    public void onPurchasePriceLoaded(ProductType productType, com.b.a.a.a.h skuDetails) {
        // Called for every product type, but only the ad-free price updates this screen.
        if (ProductType.AD_FREE == productType) {
            setAdFreePrice(skuDetails);
        }
    }

    @Override
    public void onAdFreeRestored() {
        // A restored purchase unlocks ad-free like a new one, but without the toast or analytics.
        markAdFreePurchased();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // billing is null when ad-free is already owned or billing is unavailable. Results it does
        // not handle go to the superclass.
        if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before setupClickListeners, which reads it in setupLanguageMenu.
        languages = ServiceLocator.getLanguageManager();

        setContentView(R.layout.activity_settings);
        StatusBarHelper.setStatusBarColor(this, R.color.default_status_bar_color);
        // Assigned before the billing manager is created, so a later price callback finds the view
        // set.
        adFreePriceView = (TextView) findViewById(R.id.text_ad_free_version);

        bindTextViews();
        setupClickListeners();

        // Billing is set up only for users without ad-free and where billing is available.
        // Otherwise billing stays null and the row is hidden.
        if (!isAdFreePurchased() && BillingManager.isAvailable(this)) {
            billing = new BillingManager(this, ProductType.getProductIds(), ProductType.values(), this);
        } else {
            hideAdFreeMenuItem();
        }
    }

    @Override
    public void onDestroy() {
        if (billing != null) {
            billing.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPurchaseSuccess(ProductType productType) {
        if (ProductType.AD_FREE == productType) {
            markAdFreePurchased();
            // The flag is saved and the row hidden even after destruction. Only the toast is
            // skipped.
            if (canShowDialogs()) {
                Toast.makeText(this, getResources().getString(R.string.thank_you_for_your_support), Toast.LENGTH_LONG).show();
            }

            Analytics.track(AnalyticsEvent.REMOVE_ADS_SUCCESS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.track(Screen.SETTINGS);
    }
}
