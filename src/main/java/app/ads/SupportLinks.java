/*
 * Opens support paths: a support email carrying app and purchase metadata, and legal pages opened
 * in a browser with a fallback toast. Each opened link is recorded through Analytics.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import analytics.EventParamsBuilder;

import app.sounds.BillingActivity;

import io.torverel.commons.android.SupportEmail;
import net.syvovel.sleepsounds.R;

import journey.LegalPage;

public class SupportLinks {

    public static void sendFeedback(final BillingActivity activity) {
        // The metadata carries the app name, the activity's in-app and subscription product lists,
        // and the SDK user id.
        SupportEmail.sendSupportEmail(activity, "support@company.example",
                new SupportEmail.SupportMetadata(activity.getString(R.string.app_name),
                        activity.getInappProducts(),
                        activity.getSubscriptionProducts(),
                        com.torverel.ivorysdk.core.Ivory_Java.Instance.UserProfile.GetUserId()));
    }

    public static void openLink(Context context, LegalPage page) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(page.getUrl()));
        // Checking for a resolvable activity keeps startActivity from failing when no browser is
        // installed. In that case a toast and a screen-view log record the failed attempt.
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browserIntent);
        } else {
            Toast.makeText(context,
                    "Website can not be opened. Please install compatible web browser and try again.",
                    Toast.LENGTH_LONG).show();

            Analytics.logScreenView("Link cannot be opened: " + page.toString());
        }
        // Runs after both branches, so link_clicked is logged even when the page could not be
        // opened.
        Analytics.logEventWithParams("link_clicked", new EventParamsBuilder()
                .put("destination", page.toString())
                .build());
    }
}
