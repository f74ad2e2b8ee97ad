/*
 * Shows the terms-of-use screen from its layout and, each time the screen returns to the front,
 * logs it as a screen view for analytics.
 */
package net.syvovel.relaxsounds;

import android.os.Bundle;

import app.ads.Analytics;
import net.syvovel.sleepsounds.R;

/**
 * The type Eula activity.
 */
public class EulaActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.logScreenView("terms_of_use");
    }
}
