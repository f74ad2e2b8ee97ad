/*
 * Builds a consent sentence with two clickable, non-underlined links and puts it into a TextView.
 * Terms of Service opens the legal page through SupportLinks, and Privacy Policy opens the SDK's
 * privacy web view.
 */
package app.ads;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torverel.ivorysdk.core.Ivory_Java;

import journey.LegalPage;

public class TermsTextHelper {

    public static void applyTermsText(Context context, TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder("By continuing, you agree to the ");
        text.append("Terms of Service");
        // The span range is derived from the lengths just appended. The 32-character prefix plus
        // "Terms of Service" (16) gives span 32 to 48.
        text.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SupportLinks.openLink(context, LegalPage.TERMS_OF_USE);
            }
        }, text.length() - "Terms of Service".length(), text.length(), 0);

        text.append(" and ");
        text.append("Privacy Policy");
        // After " and " the text length is 53, so "Privacy Policy" (14) spans 53 to 67.
        text.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView();
            }
        }, text.length() - "Privacy Policy".length(), text.length(), 0);

        // Without LinkMovementMethod, taps on the ClickableSpans would not be delivered to
        // onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Calls super first so the link colour is still applied, then removes only the underline.
     */
    abstract static class LinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
