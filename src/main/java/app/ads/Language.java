/*
 * Lists the interface languages the app offers, each with a locale code, the string resource of
 * its own native name and a supported flag, and turns codes back into entries. Codes are plain
 * language tags except Traditional Chinese, whose "zh_TW" adds a region after an underscore, the
 * same form LocaleManager splits when it parses a saved choice. Lookups go through a map filled
 * from values() on the first fromCode call and reused afterwards.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

import net.syvovel.sleepsounds.R;

public enum Language
{
    ENGLISH     ("en",      R.string.native_lang_english,               true),
    MALAY       ("ms",      R.string.native_lang_malay,                 true),
    CZECH       ("cs",      R.string.native_lang_czech,                 true),
    GERMAN      ("de",      R.string.native_lang_german,                true),
    SPANISH     ("es",      R.string.native_lang_spanish,               true),
    FRENCH      ("fr",      R.string.native_lang_french,                true),
    INDONESIAN  ("in",      R.string.native_lang_indonesian,            true),
    ITALIAN     ("it",      R.string.native_lang_italian,               true),
    HUNGARIAN   ("hu",      R.string.native_lang_hungarian,             true),
    DUTCH       ("nl",      R.string.native_lang_dutch,                 true),
    POLISH      ("pl",      R.string.native_lang_polish,                true),
    PORTUGUESE  ("pt",      R.string.native_lang_portuguese,            true),
    ROMANIAN    ("ro",      R.string.native_lang_romanian,              true),
    SLOVAK      ("sk",      R.string.native_lang_slovak,                true),
    SWEDISH     ("sv",      R.string.native_lang_swedish,               true),
    VIETNAMESE  ("vi",      R.string.native_lang_vietnamese,            true),
    TURKISH     ("tr",      R.string.native_lang_turkish,               true),
    RUSSIAN     ("ru",      R.string.native_lang_russian,               true),
    HINDI       ("hi",      R.string.native_lang_hindi,                 false),
    THAI        ("th",      R.string.native_lang_thai,                  false),
    KOREAN      ("ko",      R.string.native_lang_korean,                false),
    JAPANESE    ("ja",      R.string.native_lang_japanese,              false),
    CHINESE_SIMPLIFIED ("zh",    R.string.native_lang_chinese_simplified,  false),
    CHINESE_TRADITIONAL("zh_TW", R.string.native_lang_chinese_traditional, false);

    /**
     * Filled lazily by fromCode and null until the first lookup. Every code in the enum is
     * distinct, so no entry overwrites another while the map is filled.
     */
    private static Map<String, Language> byCode = null;
    private String code;
    private int nameResId;
    /**
     * Separate from membership: entries marked false still resolve through fromCode and can still
     * be listed.
     */
    private boolean supported;

    Language(String code, int nameResId, boolean supported)
    {
        this.code = code;
        this.nameResId = nameResId;
        this.supported = supported;
    }

    /**
     * Returns the entry whose code matches exactly, or null for any unknown code or null. Matching
     * is case-sensitive, so "zh_TW" finds CHINESE_TRADITIONAL while "zh_tw" finds nothing.
     */
    public static Language fromCode(String languageCode)
    {
        if(byCode == null)
        {
            byCode = new HashMap<>();
            for(Language language : values())
            {
                byCode.put(language.getCode(), language);
            }
        }
        return byCode.get(languageCode);
    }

    public String getCode()
    {
        return code;
    }

    public int getNameResId()
    {
        return nameResId;
    }

    public boolean isSupported()
    {
        return supported;
    }
}
