/*
 * Hosts the app's screens in a navigation host and switches between top-level tabs from the bottom
 * navigation. It also handles the app opening and coming back. On a fresh launch, onCreate waits
 * for IvoryHelper to be ready and then runs the open flow. onStop notes whether the app went to
 * the background, and onRestart then runs the resume flow. Both flows skip subscribers and ask
 * AppOpenFlow whether the paywall and the interstitial are each due, scheduling the next one
 * before showing it.
 */
package net.syvovel.relaxsounds.v2;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.ProductDetails;
import com.torverel.ivorysdk.core.PlatformHelper;

import java.util.Set;

import app.ads.AppOpenFlow;
import app.ads.IvoryHelper;
import app.sounds.BillingActivity;
import app.sounds.ProductSku;
import audio.AudioChannel;
import kotlin.Unit;
import net.syvovel.sleepsounds.R;
import playback.PlaybackController;
import player.SoundPlayer;

import ui.binding.ActivityMainBinding;

/**
 * The launcher: the v2 screens in a navigation host, with the bottom navigation between the
 * top-level ones. At app open and at each return from the background it shows the paywall and an
 * interstitial as AppOpenFlow schedules them.
 */
public class MainActivity extends BillingActivity {
    private ActivityMainBinding binding;
    private NavController navController;
    private final SoundPlayer paywall = new SoundPlayer();
    /** The app went to the background from this screen, so coming back is an app resume. */
    private boolean leftApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        navController = host.getNavController();
        // Each tab is a top-level destination: going to one drops what was opened above the start.
        binding.bottomNavigation.setOnItemSelectedListener(item -> {
            // launchSingleTop stops a second tap on the current tab from stacking another copy of
            // it. popUpTo with false keeps the start destination itself on the stack.
            NavOptions options = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(navController.getGraph().getStartDestinationId(), false)
                .build();
            navController.navigate(item.getItemId(), null, options);
            return true;
        });
        // A recreated activity has saved state, so it does not run the open flow again.
        if (savedInstanceState == null) {
            // Ads can be shown once consent is collected and the Ivory modules are up.
            IvoryHelper.whenReady(() -> {
                runOpenFlow();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No other screen of the app came up in front of this one: the app went to the background.
        leftApp = PlatformHelper.Instance.GetActivity() == this && !isChangingConfigurations();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared before the flow runs, so each return is handled only once.
        // isChangingConfigurations in onStop stops a rotation from counting as a return.
        if (leftApp) {
            leftApp = false;
            runResumeFlow();
        }
    }

    private void runOpenFlow() {
        // isFinishing covers the ready callback arriving after the activity has been closed.
        if (PlaybackController.isSubscribed() || isFinishing()) {
            return;
        }
        if (AppOpenFlow.INSTANCE.shouldShowOpenSubscription(this)) {
            AppOpenFlow.INSTANCE.scheduleNextOpenSubscription(this);
            paywall.openPaywall(this, AudioChannel.UPGRADE);
        }
        // The paywall and the interstitial are checked separately, so both can appear on the same
        // open.
        if (AppOpenFlow.INSTANCE.shouldShowOpenInterstitial(this)) {
            AppOpenFlow.INSTANCE.scheduleNextOpenInterstitial(this);
            PlaybackController.showAd(() -> Unit.INSTANCE);
        }
    }

    private void runResumeFlow() {
        // Every return is recorded, subscribers included, before the subscription check.
        AppOpenFlow.INSTANCE.recordResume(this);
        if (PlaybackController.isSubscribed()) {
            return;
        }
        if (AppOpenFlow.INSTANCE.shouldShowResumeSubscription(this)) {
            AppOpenFlow.INSTANCE.markResumeSubscribed(this);
            paywall.openPaywall(this, AudioChannel.UPGRADE);
        }
        if (AppOpenFlow.INSTANCE.shouldShowResumeInterstitial(this)) {
            AppOpenFlow.INSTANCE.scheduleNextResumeInterstitial(this);
            PlaybackController.showAd(() -> Unit.INSTANCE);
        }
    }

    // The v2 screens read the premium flags that BillingActivity keeps up to date.
    @Override
    protected void processPurchases(Set<ProductSku> skuSet, boolean fromRestore) {
    }

    @Override
    protected void addProductDetails(ProductDetails skuDetails) {
    }

    @Override
    protected boolean isBillingAvailable() {
        // Always true here, so billing is never treated as unavailable on this screen.
        return true;
    }

    public NavController getNavController() {
        // Null until onCreate has run.
        return navController;
    }
}
