/*
 * Defines each playable sound as an enum constant holding a numeric id, the SoundClip it plays, a
 * title string and icon drawables for normal, pressed and gray states, plus optional overlay icons
 * and a boolean flag. fromId maps a stored id back to its constant, and hasOverlay tells callers
 * whether the two overlay getters hold real drawables. Three constructors cover the variants: a
 * plain one, one that also sets the flag, and one that also sets both overlays; no constant sets
 * both an overlay and the flag.
 */
package app.sounds;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import net.syvovel.sleepsounds.R;

public enum SoundItem {
    /**
     * Ids run from 1 to 57 with no gaps or repeats and are declared in id order, so a constant's
     * ordinal equals its id minus one; fromId still matches by id and does not rely on that.
     */
    THUNDERS(1, SoundClip.EFFECT_THUNDERS, R.string.thunders, R.drawable.ic_storm_normal, R.drawable.ic_storm_pressed,
        R.drawable.ic_storm_gray),
    BIRDS(2, SoundClip.EFFECT_BIRDS, R.string.birds, R.drawable.ic_bird_normal, R.drawable.ic_bird_pressed,
        R.drawable.ic_bird_gray),
    TROPICAL_BIRDS(3, SoundClip.EFFECT_TROPICAL_BIRDS, R.string.tropical_birds, R.drawable.ic_bird_tropical_normal,
        R.drawable.ic_bird_tropical_pressed, R.drawable.ic_bird_tropical_gray),
    RAIN_ON_ROOF(4, SoundClip.EFFECT_RAIN_ON_WINDOW_TRAIN, R.string.rain_on_roof,
        R.drawable.ic_rain_on_roof_normal, R.drawable.ic_rain_on_roof_pressed, R.drawable.ic_rain_on_roof_gray),
    RAIN_ON_WINDOW(5, SoundClip.EFFECT_RAIN_ON_WINDOW_CAR, R.string.rain_on_window, R.drawable.ic_rain_on_window_normal,
        R.drawable.ic_rain_on_window_pressed, R.drawable.ic_rain_on_window_gray),
    FIRE(6, SoundClip.EFFECT_FIRE, R.string.fireplace, R.drawable.ic_fireplace_normal, R.drawable.ic_fireplace_pressed,
        R.drawable.ic_fireplace_gray),
    OWLS(7, SoundClip.EFFECT_OWLS, R.string.owls, R.drawable.ic_owl_normal, R.drawable.ic_owl_pressed,
        R.drawable.ic_owl_gray),
    ICE_FLAKES(8, SoundClip.EFFECT_ICE_FLAKES, R.string.snow, R.drawable.ic_snow_flakes_normal,
        R.drawable.ic_snow_flakes_pressed, R.drawable.ic_snow_flakes_gray),
    CREEK(9, SoundClip.MAIN_CREEK, R.string.creek, R.drawable.ic_stream_normal, R.drawable.ic_stream_pressed,
        R.drawable.ic_stream_gray),
    CRICKETS(10, SoundClip.EFFECT_CRICKETS, R.string.crickets, R.drawable.ic_cricket_normal,
        R.drawable.ic_cricket_pressed, R.drawable.ic_cricket_gray),
    WIND(11, SoundClip.MAIN_WINTER, R.string.wind, R.drawable.ic_wind_normal, R.drawable.ic_wind_pressed,
        R.drawable.ic_wind_gray),
    LEAVES(12, SoundClip.MAIN_AUTUMN_FOREST, R.string.leaves, R.drawable.ic_maple_leaf_normal,
        R.drawable.ic_maple_leaf_pressed, R.drawable.ic_maple_leaf_gray),
    RAIN(13, SoundClip.MAIN_RAIN, R.string.rain, R.drawable.ic_rain_normal, R.drawable.ic_rain_pressed,
        R.drawable.ic_rain_gray),
    WOLVES(14, SoundClip.EFFECT_WOLF, R.string.wolves, R.drawable.ic_wolf_normal, R.drawable.ic_wolf_pressed,
        R.drawable.ic_wolf_gray),
    HARP(15, SoundClip.EFFECT_HARP, R.string.harp, R.drawable.ic_harp_normal, R.drawable.ic_harp_pressed,
        R.drawable.ic_harp_gray),
    /**
     * PIANO and PIANO_2 share the title and the normal and pressed icons and differ only in gray
     * icon and clip, so the gray icon is the one image that tells them apart.
     */
    PIANO(16, SoundClip.EFFECT_PIANO, R.string.piano, R.drawable.ic_piano_normal, R.drawable.ic_piano_pressed,
        R.drawable.ic_piano_gray_1),
    STONES(17, SoundClip.EFFECT_STONES, R.string.relax, R.drawable.ic_stones_normal, R.drawable.ic_stones_pressed,
        R.drawable.ic_stones_gray),
    PIANO_2(18, SoundClip.EFFECT_PIANO_2, R.string.piano, R.drawable.ic_piano_normal, R.drawable.ic_piano_pressed,
        R.drawable.ic_piano_gray_2),
    RAIN_IN_FOREST(19, SoundClip.MAIN_RAIN_IN_FOREST, R.string.rain_in_forest, R.drawable.ic_rain_in_forest_normal,
        R.drawable.ic_rain_in_forest_pressed, R.drawable.ic_rain_in_forest_gray),
    RAINFOREST(20, SoundClip.MAIN_RAINFOREST, R.string.forest, R.drawable.ic_forest_normal,
        R.drawable.ic_forest_pressed, R.drawable.ic_forest_gray),
    OCEAN(21, SoundClip.MAIN_OCEAN, R.string.ocean, R.drawable.ic_ocean_normal, R.drawable.ic_ocean_pressed,
        R.drawable.ic_ocean_gray),
    CAVE(22, SoundClip.MAIN_CAVE, R.string.cave, R.drawable.ic_cave_normal, R.drawable.ic_cave_pressed,
        R.drawable.ic_cave_gray),
    NIGHT(23, SoundClip.MAIN_NIGHT, R.string.night, R.drawable.ic_night_normal, R.drawable.ic_night_pressed,
        R.drawable.ic_night_gray),
    CAR(24, SoundClip.MAIN_CAR, R.string.car, R.drawable.ic_car_normal, R.drawable.ic_car_pressed,
        R.drawable.ic_car_gray),
    TRAIN(25, SoundClip.MAIN_TRAIN, R.string.train, R.drawable.ic_train_normal, R.drawable.ic_train_pressed,
        R.drawable.ic_train_gray),
    PLANE(26, SoundClip.MAIN_AIRPLANE, R.string.plane, R.drawable.ic_plane_normal, R.drawable.ic_plane_pressed,
        R.drawable.ic_plane_gray),
    LAKE(27, SoundClip.LAKE, R.string.lake, R.drawable.ic_lake_normal, R.drawable.ic_lake_pressed,
        R.drawable.ic_lake_gray),
    DESERT(28, SoundClip.DESERT, R.string.desert, R.drawable.ic_desert_normal, R.drawable.ic_desert_pressed,
        R.drawable.ic_desert_gray),
    FROGS(29, SoundClip.FROGS, R.string.frogs, R.drawable.ic_frog_normal, R.drawable.ic_frog_pressed,
        R.drawable.ic_frog_gray),
    SPA_FLOWER(30, SoundClip.SPA_FLOWER, R.string.title_calm, R.drawable.ic_spa_flower_normal,
        R.drawable.ic_spa_flower_pressed, R.drawable.ic_spa_flower_gray),
    LOTUS(31, SoundClip.LOTUS, R.string.title_inspiration, R.drawable.ic_lotus_normal, R.drawable.ic_lotus_pressed,
        R.drawable.ic_lotus_gray),
    THUNDERS_STRONG(32, SoundClip.THUNDERS_STRONG, R.string.heavy_thunders, R.drawable.ic_thunder_double_normal,
        R.drawable.ic_thunder_double_pressed, R.drawable.ic_thunder_double_gray),
    /**
     * The three noise constants share the same normal, pressed and gray icons and are told apart
     * by their overlay pair, which only these three set.
     */
    WHITE_NOISE(33, SoundClip.WHITE_NOISE, R.string.title_white_noise, R.drawable.ic_white_noise_normal,
        R.drawable.ic_white_noise_pressed, R.drawable.ic_white_noise_gray,
        R.drawable.ic_icon_overlay_white_noise, R.drawable.ic_icon_overlay_dark_white_noise),
    BROWN_NOISE(34, SoundClip.BROWN_NOISE, R.string.title_brown_noise, R.drawable.ic_white_noise_normal,
        R.drawable.ic_white_noise_pressed, R.drawable.ic_white_noise_gray,
        R.drawable.ic_icon_overlay_brown_noise, R.drawable.ic_icon_overlay_dark_brown_noise),
    PINK_NOISE(35, SoundClip.PINK_NOISE, R.string.title_pink_noise, R.drawable.ic_white_noise_normal,
        R.drawable.ic_white_noise_pressed, R.drawable.ic_white_noise_gray,
        R.drawable.ic_icon_overlay_pink_noise, R.drawable.ic_icon_overlay_dark_pink_noise),
    RAIN_ON_LEAVES(36, SoundClip.RAIN_ON_LEAVES, R.string.title_rain_on_leaves,
        R.drawable.ic_rain_on_leaves_normal, R.drawable.ic_rain_on_leaves_pressed,
        R.drawable.ic_rain_on_leaves_gray),
    RAIN_UNDER_UMBRELLA(37, SoundClip.RAIN_UNDER_UMBRELLA, R.string.title_rain_under_umbrella,
        R.drawable.ic_rain_under_umbrella_normal, R.drawable.ic_rain_under_umbrella_pressed,
        R.drawable.ic_rain_under_umbrella_gray),
    /**
     * From here on, each constant passes one drawable three times, so its icon is the same in
     * normal, pressed and gray states.
     */
    ASMR_SCRATCHING(38, SoundClip.ASMR_SCRATCHING, R.string.title_scratching,
        R.drawable.ic_scratching, R.drawable.ic_scratching, R.drawable.ic_scratching),
    ASMR_TAPPING(39, SoundClip.ASMR_TAPPING, R.string.title_tapping,
        R.drawable.ic_tapping, R.drawable.ic_tapping, R.drawable.ic_tapping),
    ASMR_PAGE_TURNING(40, SoundClip.ASMR_PAGE_TURNING, R.string.title_page_turning,
        R.drawable.ic_page_turning, R.drawable.ic_page_turning, R.drawable.ic_page_turning),
    /**
     * The trailing true selects the flag constructor; nine constants set it: ASMR_HAIR_CLIPPERS,
     * ASMR_CRACKLING, ASMR_CAR_ENGINE, BOAT, WHALES and the unicorn, sheep, frog and dog
     * lullabies.
     */
    ASMR_HAIR_CLIPPERS(41, SoundClip.ASMR_HAIR_CLIPPERS, R.string.title_hair_clippers,
        R.drawable.ic_hair_clippers, R.drawable.ic_hair_clippers, R.drawable.ic_hair_clippers, true),
    ASMR_CHEWING(42, SoundClip.ASMR_CHEWING, R.string.title_chewing,
        R.drawable.ic_chewing, R.drawable.ic_chewing, R.drawable.ic_chewing),
    ASMR_WHISPERING(43, SoundClip.ASMR_WHISPERING, R.string.title_whispering,
        R.drawable.ic_whispering, R.drawable.ic_whispering, R.drawable.ic_whispering),
    ASMR_BREATHING(44, SoundClip.ASMR_BREATHING, R.string.title_breathing,
        R.drawable.ic_breathing, R.drawable.ic_breathing, R.drawable.ic_breathing),
    ASMR_CRACKLING(45, SoundClip.ASMR_CRACKLING, R.string.title_crackling,
        R.drawable.ic_crackling, R.drawable.ic_crackling, R.drawable.ic_crackling, true),
    ASMR_CAR_ENGINE(46, SoundClip.ASMR_CAR_ENGINE, R.string.title_car_engine,
        R.drawable.ic_car_engine, R.drawable.ic_car_engine, R.drawable.ic_car_engine, true),
    ASMR_CAT_PURRING(47, SoundClip.ASMR_CAT_PURRING, R.string.title_cat_purring,
        R.drawable.ic_cat_purring, R.drawable.ic_cat_purring, R.drawable.ic_cat_purring),
    BOAT(48, SoundClip.EFFECT_BOAT, R.string.title_boat,
        R.drawable.ic_boat, R.drawable.ic_boat, R.drawable.ic_boat, true),
    WHALES(49, SoundClip.EFFECT_WHALES, R.string.title_whales,
        R.drawable.ic_whale, R.drawable.ic_whale, R.drawable.ic_whale, true),
    LULLABY_ELEPHANT(50, SoundClip.LULLABY_1, R.string.lullaby_1,
        R.drawable.ic_lullaby_elephant, R.drawable.ic_lullaby_elephant, R.drawable.ic_lullaby_elephant),
    LULLABY_DUCK(51, SoundClip.LULLABY_2, R.string.lullaby_2,
        R.drawable.ic_lullaby_duck, R.drawable.ic_lullaby_duck, R.drawable.ic_lullaby_duck),
    LULLABY_UNICORN(52, SoundClip.LULLABY_3, R.string.lullaby_3,
        R.drawable.ic_lullaby_unicorn, R.drawable.ic_lullaby_unicorn, R.drawable.ic_lullaby_unicorn, true),
    LULLABY_SHEEP(53, SoundClip.LULLABY_4, R.string.lullaby_4,
        R.drawable.ic_lullaby_ram, R.drawable.ic_lullaby_ram, R.drawable.ic_lullaby_ram, true),
    LULLABY_FROG(54, SoundClip.LULLABY_5, R.string.lullaby_5,
        R.drawable.ic_lullaby_frog, R.drawable.ic_lullaby_frog, R.drawable.ic_lullaby_frog, true),
    LULLABY_DOG(55, SoundClip.LULLABY_6, R.string.lullaby_6,
        R.drawable.ic_lullaby_dog, R.drawable.ic_lullaby_dog, R.drawable.ic_lullaby_dog, true),
    LULLABY_BUNNY(56, SoundClip.LULLABY_7, R.string.lullaby_7,
        R.drawable.ic_lullaby_rabbit, R.drawable.ic_lullaby_rabbit, R.drawable.ic_lullaby_rabbit),
    LULLABY_HORSE(57, SoundClip.LULLABY_8, R.string.lullaby_8,
        R.drawable.ic_lullaby_horse, R.drawable.ic_lullaby_horse, R.drawable.ic_lullaby_horse);

    /**
     * Unique per constant and the only key fromId matches on; values outside 1 to 57 have no
     * constant.
     */
    private int id;
    private SoundClip effect;
    private int titleRes;
    private int iconNormal;
    private int iconPressed;
    private int iconGray;
    /**
     * -1 marks no overlay; field initializers run before the constructor body, so only the overlay
     * constructor replaces these two values.
     */
    private int iconOverlay = -1;
    private int iconOverlayDark = -1;
    /**
     * Set true only through the flag constructor; the other two set false explicitly, which
     * matches the default.
     */
    private boolean flagged;

    /**
     * Linear scan over values(), which builds a new array on each call, so one lookup makes up to
     * 57 comparisons. Any unmatched id, such as 0 or 58, gives null, so callers must check.
     * Example: fromId(33) returns WHITE_NOISE.
     */
    public static SoundItem fromId(int id)
    {
        for (SoundItem item : values())
        {
            if (item.getId() == id)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Used by most constants: no overlays, and the flag is false.
     */
    SoundItem(int id, SoundClip effect, int titleRes, int iconNormal, int iconPressed, int iconGray)
    {
        this.id = id;
        this.effect = effect;
        this.titleRes = titleRes;
        this.iconNormal = iconNormal;
        this.iconPressed = iconPressed;
        this.iconGray = iconGray;
        this.flagged = false;
    }

    /**
     * Like the plain constructor but takes the flag from its last argument; both overlays stay -1.
     */
    SoundItem(int id, SoundClip effect, int titleRes, int iconNormal, int iconPressed, int iconGray, boolean flagged)
    {
        this.id = id;
        this.effect = effect;
        this.titleRes = titleRes;
        this.iconNormal = iconNormal;
        this.iconPressed = iconPressed;
        this.iconGray = iconGray;
        this.flagged = flagged;
    }

    /**
     * Used only by WHITE_NOISE, BROWN_NOISE and PINK_NOISE; it sets both overlays, and hasOverlay
     * needs both to differ from -1.
     */
    SoundItem(int id, SoundClip effect, int titleRes, int iconNormal, int iconPressed, int iconGray,
              int iconOverlay, int iconOverlayDark)
    {
        this.id = id;
        this.effect = effect;
        this.titleRes = titleRes;
        this.iconNormal = iconNormal;
        this.iconPressed = iconPressed;
        this.iconGray = iconGray;
        this.iconOverlay = iconOverlay;
        this.iconOverlayDark = iconOverlayDark;
        this.flagged = false;
    }

    /**
     * For ids 38 and up this equals getIconNormal and getIconPressed, since those constants pass
     * one drawable for all three.
     */
    @DrawableRes
    public int getIconGray()
    {
        return iconGray;
    }

    @DrawableRes
    public int getIconNormal()
    {
        return iconNormal;
    }

    /**
     * Returns -1 for constants without overlays, which is not a drawable id, so callers should
     * check hasOverlay first.
     */
    @DrawableRes
    public int getIconOverlay()
    {
        return iconOverlay;
    }

    /**
     * Same -1 rule as getIconOverlay; the three overlay constants set both values together.
     */
    @DrawableRes
    public int getIconOverlayDark()
    {
        return iconOverlayDark;
    }

    @DrawableRes
    public int getIconPressed()
    {
        return iconPressed;
    }

    /**
     * Stable numeric key in the range 1 to 57, which fromId turns back into the constant.
     */
    public int getId()
    {
        return id;
    }

    /**
     * Each constant names its SoundClip directly, so this is never null for the declared
     * constants.
     */
    public SoundClip getEffect()
    {
        return effect;
    }

    /**
     * Not unique: PIANO and PIANO_2 share one title, and WHITE_NOISE uses the same title resource
     * as the WHITE_NOISE category.
     */
    @StringRes
    public int getTitleRes()
    {
        return titleRes;
    }

    /**
     * True only for the three noise constants, since they alone set both values; an item with just
     * one of the two set would still give false.
     */
    public boolean hasOverlay()
    {
        return iconOverlay != -1 && iconOverlayDark != -1;
    }

    /**
     * True for the nine constants built with the flag constructor and a true argument, false for
     * all others.
     */
    public boolean isFlagged()
    {
        return flagged;
    }
}
