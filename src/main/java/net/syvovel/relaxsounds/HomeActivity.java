package net.syvovel.relaxsounds;

import android.os.Bundle;

import net.syvovel.sleepsounds.R;

import ui.binding.MainPagerBinding;

/**
 * The legacy UI's main screen, chosen by Prefs.useLegacyUi: a pager of the legacy pages under a
 * collapsing header.
 */
public class HomeActivity extends BaseActivity {
    private MainPagerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainPagerBinding.bind(getLayoutInflater().inflate(R.layout.main_pager, null));
        setContentView(binding.getRoot());
    }
}
