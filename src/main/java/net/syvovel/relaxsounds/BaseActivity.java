package net.syvovel.relaxsounds;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.LocaleManager;

/**
 * Base of the app's screens: applies the language chosen in the app.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.wrapContext(base));
    }
}
