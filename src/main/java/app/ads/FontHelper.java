/*
 * Loads font assets into a static cache keyed by asset path and applies them to TextViews. Most
 * appliers check the current language first, while applyBoldFont and getBoldTypeface always use
 * the font.
 */
package app.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {

    /**
     * Shared by every caller and never evicted, so each asset path is created from assets at most
     * once while the cache holds it.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    private static Typeface getTypeface(TextView view, String path) {
        return loadTypeface(view.getContext(), path);
    }

    private static Typeface loadTypeface(Context context, String path) {
        Typeface typeface = typefaceCache.get(path);

        if (typefaceCache.get(path) == null) {
            // Reads assets through the application context, so a cached typeface does not hold a
            // reference to the activity that first requested it.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
            typefaceCache.put(path, typeface);
        }
        return typeface;
    }

    private static void applyFont(TextView view, String path) {
        view.setTypeface(getTypeface(view, path));
    }

    public static Typeface getBoldTypeface(Context context) {
        return loadTypeface(context, "fonts/EncodeSansSemiExpanded-Bold.ttf");
    }

    public static void applyLightFont(TextView textView) {
        applyFontIfEnabled(textView, "fonts/EncodeSansSemiExpanded-Light.ttf");
    }

    // Only applies the custom font when the current language supports it
    private static void applyFontIfEnabled(TextView textView, String fontName) {
        final String languageCode = LocaleManager.getLanguageCode();
        final Language language = Language.fromCode(languageCode);
        // When the language code maps to no Language, or to one that is not supported, the view
        // keeps its current typeface untouched.
        if (language != null && language.isSupported()) {
            applyFont(textView, fontName);
        }
    }

    public static void applyBoldFontIfEnabled(TextView textView) {
        applyFontIfEnabled(textView, "fonts/EncodeSansSemiExpanded-Bold.ttf");
    }

    public static void applyBoldFont(TextView textView) {
        applyFont(textView, "fonts/EncodeSansSemiExpanded-Bold.ttf");
    }
}
