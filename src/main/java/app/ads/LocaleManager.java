/*
 * Decides which language and locale the app uses and applies them to Android contexts. A code
 * saved in preferences by the language dialog takes precedence; without one, the system locale is
 * used, with English or US English as fallback. getLocale caches its result in a static field that
 * saving a new code clears, so the next call parses the new choice. wrapContext changes a context
 * only when a code has been saved, and both apply paths also replace the JVM default locale.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.R;

import java.util.Locale;

import analytics.EventParamsBuilder;
import app.propagation.LanguageManager;

public class LocaleManager
{
    private static final Locale DEFAULT_LOCALE = Locale.US;
    private static final Language DEFAULT_LANGUAGE = Language.ENGLISH;

    /**
     * Shared by getLocale and saveLanguage; null means the next getLocale call recomputes it.
     */
    private static Locale cachedLocale = null;

    public static int getCurrentLanguageResId()
    {
        return getLanguageResId(getLanguageCode());
    }

    /**
     * Codes absent from Language, such as an unlisted system language, fall back to the English
     * name resource instead of failing.
     */
    private static int getLanguageResId(String code)
    {
        Language language = Language.fromCode(code);
        if(language == null)
        {
            language = DEFAULT_LANGUAGE;
        }
        return language.getNameResId();
    }

    /**
     * Unlike getLocale, this does not check that the system language is supported, so an unlisted
     * device language is returned unchanged and only mapped to English later by getLanguageResId.
     */
    public static String getLanguageCode()
    {
        String code = Prefs.get(Prefs.preselectedLang);
        if(code == null)
        {
            code = Locale.getDefault().getLanguage();
            if(code == null || code.equals(""))
            {
                code = DEFAULT_LANGUAGE.getCode();
            }
        }
        return code;
    }

    /**
     * Example: with nothing saved and a system locale of de_AT, "de" resolves, so the system
     * locale itself is cached; with an unlisted system language both lookups fail and Locale.US is
     * cached.
     */
    public static Locale getLocale()
    {
        if(cachedLocale == null)
        {
            String languageCode = Prefs.get(Prefs.preselectedLang);
            if(languageCode != null)
            {
                // Use the language saved in preferences
                cachedLocale = parseLocale(languageCode);
            }
            else
            {
                // No language saved, try the system locale
                if(isSystemLanguageSupported())
                {
                    // Default to the system locale if it is supported
                    cachedLocale = Locale.getDefault();
                }
                else
                {
                    // Fall back to English if locale is not supported
                    cachedLocale = DEFAULT_LOCALE;
                }
            }
        }

        return cachedLocale;
    }

    /**
     * Splits on underscore: "fr" gives a language-only locale, "zh_TW" gives language "zh" with
     * country "TW", and a code of three or more parts keeps Locale.US.
     */
    private static Locale parseLocale(String languageCode)
    {
        Locale locale = DEFAULT_LOCALE;
        String[] parts = languageCode.split("_");
        if(parts.length == 1)
        {
            locale = new Locale(parts[0]);
        }
        else if(parts.length == 2)
        {
            locale = new Locale(parts[0], parts[1]);
        }

        return locale;
    }

    /**
     * Tries the bare language first, then language plus country in the enum's underscore form, so
     * a system locale of zh_TW matches through "zh" or "zh_TW".
     */
    private static boolean isSystemLanguageSupported()
    {
        Locale defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();
        String country = defaultLocale.getCountry();
        return Language.fromCode(language) != null
                || Language.fromCode(language + '_' + country) != null;
    }

    /**
     * Applies the selected language to the context if one was chosen by the user
     */
    public static Context wrapContext(Context context)
    {
        if(isLanguageOverridden() == false)
        {
            return context;
        }
        else
        {
            return applyLocale(context, getLocale());
        }
    }

    /**
     * Clearing the cache before writing makes getLocale read the preference again on its next call
     * instead of returning the previous locale.
     */
    private static void saveLanguage(String language)
    {
        cachedLocale = null;
        Prefs.put(Prefs.preselectedLang, language);
    }

    /**
     * From API 24 a new context is built from the changed configuration; older versions update the
     * existing resources in place and return the same context.
     */
    private static Context applyLocale(Context context, Locale locale)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return applyLocaleApi24(context, locale);
        }
        else
        {
            return applyLocaleLegacy(context, locale);
        }
    }

    @SuppressWarnings("deprecation")
    public static void showLanguageDialog(final Activity activity, LanguageManager languageManager)
    {
        // checkedItem stays 0 when the current code is not among the dialog's languages, so the
        // first entry then shows as selected.
        String currentCode = getLanguageCode();
        int checkedItem = 0;
        final Language[] languages = languageManager.getLanguages();
        String[] languageNames = new String[languages.length];
        for(int i = 0; i < languages.length; i++)
        {
            String languageCode = languages[i].getCode();
            languageNames[i] = activity.getResources().getString(getLanguageResId(languageCode));

            if(languageCode.equals(currentCode))
            {
                checkedItem = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
        // The imported R is AppCompat's, so the app's own string needs the full package name.
        builder.setTitle(net.syvovel.sleepsounds.R.string.language);
        builder.setSingleChoiceItems(languageNames, checkedItem, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The code is saved, which also clears the cached locale, before the activity is
                // recreated, so locale lookups made while it is rebuilt see the new choice.
                dialog.dismiss();

                Language selectedLang = languages[which];
                saveLanguageCode(selectedLang.getCode());
                Analytics.logEventWithParams("lang_selected", new EventParamsBuilder()
                        .put("language", selectedLang.getCode()).build());

                activity.recreate();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        Analytics.logEvent("lang_dialog_shown");
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context applyLocaleApi24(Context context, final Locale locale)
    {
        // Setting the JVM default as well keeps code that reads Locale.getDefault in line with the
        // applied locale.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context applyLocaleLegacy(Context context, Locale locale)
    {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        // Before API 24 the locale goes through the deprecated field and updateConfiguration,
        // which changes the shared Resources object itself rather than a new context.
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return context;
    }

    static void saveLanguageCode(String code)
    {
        saveLanguage(code);
    }

    /**
     * Any saved code counts, whether or not Language lists it.
     */
    public static boolean isLanguageOverridden()
    {
        return Prefs.get(Prefs.preselectedLang) != null;
    }
}
