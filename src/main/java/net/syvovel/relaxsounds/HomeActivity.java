package net.syvovel.relaxsounds;

import android.os.Bundle;

import com.android.billingclient.api.ProductDetails;

import java.util.Set;

import app.sounds.BillingActivity;
import app.sounds.ProductSku;
import net.syvovel.sleepsounds.R;

import ui.binding.MainPagerBinding;

/**
 * The legacy UI's main screen, chosen by Prefs.useLegacyUi: a pager of the legacy pages under a
 * collapsing header.
 */
public class HomeActivity extends BillingActivity {
    private MainPagerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainPagerBinding.bind(getLayoutInflater().inflate(R.layout.main_pager, null));
        setContentView(binding.getRoot());
    }

    // The legacy pages read the premium flags that BillingActivity keeps up to date.
    @Override
    protected void processPurchases(Set<ProductSku> skuSet, boolean fromRestore) {
    }

    @Override
    protected void addProductDetails(ProductDetails skuDetails) {
    }

    @Override
    protected boolean isBillingAvailable() {
        return true;
    }
}
