package net.syvovel.relaxsounds.v2;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import net.syvovel.relaxsounds.BaseActivity;
import net.syvovel.sleepsounds.R;

import ui.binding.ActivityMainBinding;

/**
 * The launcher: the v2 screens in a navigation host, with the bottom navigation between the
 * top-level ones.
 */
public class MainActivity extends BaseActivity {
    private ActivityMainBinding binding;
    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        navController = host.getNavController();
        // Each tab is a top-level destination: going to one drops what was opened above the start.
        binding.bottomNavigation.setOnItemSelectedListener(item -> {
            NavOptions options = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(navController.getGraph().getStartDestinationId(), false)
                .build();
            navController.navigate(item.getItemId(), null, options);
            return true;
        });
    }

    public NavController getNavController() {
        return navController;
    }
}
