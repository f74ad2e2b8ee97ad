/*
 * Shows the legacy main screen as a two-page pager, home first and custom sounds second, with a
 * tab strip kept in step with it by TabLayoutMediator. When a page is selected, the home page is
 * told that it is on screen. The page is found through the fragment manager by the tag the adapter
 * gives it. The billing hooks of BillingActivity do nothing here, so purchases change no state in
 * this screen.
 */
package net.syvovel.relaxsounds;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Set;

import app.sounds.BillingActivity;
import app.sounds.CustomSoundsFragment;
import app.sounds.HomeFragment;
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
        // Inflated without a parent and then set as the whole content view; the binding holds the
        // pager and the tab strip used below.
        binding = MainPagerBinding.bind(getLayoutInflater().inflate(R.layout.main_pager, null));
        setContentView(binding.getRoot());
        binding.pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // createFragment maps position 0 to home and every other position to custom
                // sounds, so a higher count needs a new case there too.
                return 2;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? new HomeFragment() : new CustomSoundsFragment();
            }
        });
        // attach() comes after the adapter is set, because the mediator builds its tabs from the
        // pager's adapter.
        new TabLayoutMediator(binding.titles, binding.pager, (tab, position) ->
                tab.setText(position == 0 ? R.string.tab_home : R.string.tab_custom)).attach();
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // FragmentStateAdapter tags each page's fragment "f" + its item id (here its position).
                Fragment page = getSupportFragmentManager().findFragmentByTag("f" + position);
                // The lookup gives null until the adapter has made that page, and the type check
                // skips it, as it does the custom sounds page.
                if (page instanceof HomeFragment) {
                    ((HomeFragment) page).onScreenShown();
                }
            }
        });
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
        // Always tells BillingActivity that billing is available.
        return true;
    }
}
