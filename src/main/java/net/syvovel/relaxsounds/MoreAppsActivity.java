/*
 * Builds a list of promoted apps from AppConfig, one inflated row per app in the order AppConfig
 * gives them. Each row shows the app's background, icon and name. A tap sends a view intent for
 * the app's store page, addressed by its package name.
 */
package net.syvovel.relaxsounds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.evvalia.SoundAppInfo;
import app.sounds.AppConfig;
import net.syvovel.sleepsounds.R;

/**
 * The other apps of the family, as AppConfig lists them; a tap opens the app's store page.
 */
public class MoreAppsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        ViewGroup list = findViewById(R.id.more_apps_list);
        for (final SoundAppInfo app : AppConfig.getInstance().getPromotedApps()) {
            // The list is passed only so the row gets its layout params; attachToRoot is false, so
            // the addView call below adds the row exactly once.
            View item = getLayoutInflater().inflate(R.layout.item_more_app, list, false);
            item.setBackgroundResource(app.getListBgRes());
            ((ImageView) item.findViewById(R.id.more_app_icon)).setImageResource(app.getIconRes());
            ((TextView) item.findViewById(R.id.more_app_name)).setText(app.getAppName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The market scheme needs a store app to handle it; without one,
                        // startActivity throws the ActivityNotFoundException caught below.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        // No app store on the device: the row opens nothing.
                    }
                }
            });
            list.addView(item);
        }
    }
}
