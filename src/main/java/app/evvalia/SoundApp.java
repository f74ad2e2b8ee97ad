/*
 * Lists five related apps as constants. Each ties a display-name string resource, an Android
 * package name, an icon and a list-background drawable, and exposes them through the SoundAppInfo
 * getters. The resource ids come from the generated R class, so they are ints fixed at build time.
 * The constants keep declaration order, NATURE first and SLEEP last.
 */
package app.evvalia;

import net.syvovel.sleepsounds.R;

public enum SoundApp implements SoundAppInfo {

    NATURE(R.string.app_nature_sounds_propagation,
            "net.syvovel.naturesounds",
            R.drawable.ic_app_propagation_nature,
            R.drawable.app_propagation_list_bg_nature),

    FOREST(R.string.app_forest_sounds_propagation,
            "net.syvovel.forestsounds",
            R.drawable.ic_app_propagation_forest,
            R.drawable.app_propagation_list_bg_forest),

    RAIN(R.string.app_rain_sounds_propagation,
            "net.syvovel.watersounds",
            R.drawable.ic_app_propagation_rain,
            R.drawable.app_propagation_list_bg_rain),

    MEDITATION(R.string.app_meditation_music_propagation,
            "net.syvovel.meditationsounds",
            R.drawable.ic_app_propagation_meditation,
            R.drawable.app_propagation_list_bg_meditation),

    SLEEP(R.string.app_sleeps_sounds_propagation,
            "net.syvovel.sleepsounds",
            R.drawable.ic_app_propagation_sleep,
            R.drawable.app_propagation_list_bg_sleep);

    private int appNameRes;
    private final String packageName;
    private final int iconRes;
    private final int listBgRes;

    /**
     * Enum constructors run once per constant at class load, and the arguments pass straight
     * through unchecked.
     */
    SoundApp(int appNameRes, String packageName, int iconRes, int listBgRes) {
        this.appNameRes = appNameRes;
        this.packageName = packageName;
        this.iconRes = iconRes;
        this.listBgRes = listBgRes;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getListBgRes() {
        return listBgRes;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int getAppName() {
        // Returns a string resource id, not the name text, so callers must resolve it to text.
        return this.appNameRes;
    }
}
