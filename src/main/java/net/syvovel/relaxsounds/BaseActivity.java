/*
 * Screens extend this so the language chosen in the app is applied to their context before they
 * are created. On every resume, they also run any action PauseFlow is holding.
 */
package net.syvovel.relaxsounds;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.LocaleManager;
import app.ads.PauseFlow;

/**
 * Base of the app's screens: applies the language chosen in the app.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.wrapContext(base));
    }

    /** Coming back (e.g. from the store listing) finishes a pause the rating prompt held. */
    @Override
    protected void onResume() {
        super.onResume();
        PauseFlow.runPendingAction();
    }
}
