/*
 * Robolectric tests for the paywall's legal links and the feedback mail, checking the Intents the
 * app starts instead of any real browser or mail app. Started activities are read from the
 * application shadow one at a time through next(), which returns null once none remain. The
 * browser test first registers a fake ResolveInfo for the terms Uri so the package manager reports
 * a handler; without it the app shows a toast and starts nothing. The feedback test plants
 * crash.log in filesDir, polls until the chooser arrives and reads the attachments back through
 * read().
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torverel.ivorysdk.core.Ivory_Java;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import audio.AudioChannel;
import io.torverel.commons.android.MM_FileProvider;
import journey.LegalPage;
import net.syvovel.relaxsounds.v2.MainActivity;
import net.syvovel.sleepsounds.R;
import subscription.SubscriptionActivity;

/** Legal pages and the support e-mail, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SupportLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SubscriptionActivity openPaywall() {
        // The paywall is opened for the JOURNEYS channel key; the looper idle lets anything posted
        // during setup run before views are clicked.
        SubscriptionActivity paywall = Robolectric.buildActivity(SubscriptionActivity.class,
            SubscriptionActivity.Companion.intent(app, AudioChannel.JOURNEYS.key())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return paywall;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void legalLinksOpenTheirPages() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Without this registered ResolveInfo, resolving the view Intent finds nothing, which is
        // the case withoutABrowserTheLinkSaysSo covers.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_VIEW, Uri.parse(LegalPage.TERMS_OF_USE.getUrl())), browser);
        SubscriptionActivity paywall = openPaywall();

        paywall.findViewById(R.id.textTermsOfService).performClick();
        assertEquals("https://company.example/terms-of-use", next().getDataString());
        paywall.findViewById(R.id.textPrivacyPolicy).performClick();
        assertEquals("https://example.com/privacy-policy", next().getDataString());

        TextView terms = new TextView(paywall);
        TermsTextHelper.applyTermsText(paywall, terms);
        // The test expects the first clickable span in the helper's text to open the terms page
        // and the second the privacy page, the same targets as the two paywall buttons.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        assertEquals("https://company.example/terms-of-use", next().getDataString());
        links[1].onClick(terms);
        assertEquals("https://example.com/privacy-policy", next().getDataString());
    }

    @Test
    public void withoutABrowserTheLinkSaysSo() {
        openPaywall().findViewById(R.id.textTermsOfService).performClick();
        // Nothing resolves the view Intent here, so no activity is started and the toast text is
        // checked instead.
        assertNull(next());
        assertEquals("Website can not be opened. Please install compatible web browser and try again.",
            ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOpensTheMailChooserWithMetadataAndCrashLogAttached() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Draining every activity started during MainActivity setup makes the first Intent read
        // after sendFeedback the chooser.
        while (next() != null) {
            // drops the paywall of the app-open flow
        }
        // sendFeedback is expected to attach this file as the second stream; read() later matches
        // it by its FileProvider Uri.
        Files.write(new File(app.getFilesDir(), "crash.log").toPath(), "crash".getBytes());

        SupportLinks.sendFeedback(main);
        Intent chooser = null;
        // The mail is composed on its own thread, then the chooser is posted to the main thread.
        for (int i = 0; i < 500 && chooser == null; i++) {
            // Up to 500 rounds of 10 ms, about five seconds; if the chooser never comes it stays
            // null and getAction below fails with a NullPointerException.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = next();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send Intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Sleep Sounds Support Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two attachments: the generated metadata file first, then crash.log.
        assertEquals(2, files.size());
        String metadata = read(files.get(0));
        assertTrue(metadata, metadata.contains("App ID: net.syvovel.sleepsounds\n"));
        assertTrue(metadata, metadata.contains("App version: 0.1\n"));
        // The metadata lines end in newlines, so this contains check also fixes that the
        // Subscriptions line directly follows the IAP line.
        assertTrue(metadata, metadata.contains("IAP: No\nSubscriptions: No"));
        // The expected id is read from Ivory_Java's user profile at assertion time.
        assertTrue(metadata, metadata.contains("Example Studio ID: " + Ivory_Java.Instance.UserProfile.GetUserId()));
        assertEquals("crash", read(files.get(1)));
    }

    /** The provider's file behind the attached uri. */
    private String read(Uri uri) throws Exception {
        // Maps the Uri back to a file by rebuilding the FileProvider Uri, under the
        // MM_FileProvider authority, for every file directly in filesDir; subdirectories are not
        // searched.
        for (File file : app.getFilesDir().listFiles()) {
            if (uri.equals(FileProvider.getUriForFile(app, MM_FileProvider.Companion.getAuthority(app), file))) {
                return new String(Files.readAllBytes(file.toPath()));
            }
        }
        throw new AssertionError("no file for " + uri);
    }
}
