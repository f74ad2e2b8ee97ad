/*
 * Groups every SoundItem into eight display categories, each with a title string, background and
 * icon colours, a seek-bar progress drawable and an ordered item list. Each of the 57 items
 * appears in exactly one category, and the order inside a category is its own, not id order.
 */
package app.sounds;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import net.syvovel.sleepsounds.R;

public enum SoundCategory {
    /**
     * RAIN lists RAIN (id 13) ahead of THUNDERS (id 1), so getItems follows this listing rather
     * than ids.
     */
    RAIN(R.string.rain_and_thunders, R.color.bg_btn_rain, R.color.icon_rain,
        R.drawable.seek_bar_progress_rain,
        SoundItem.RAIN, SoundItem.THUNDERS, SoundItem.THUNDERS_STRONG, SoundItem.RAIN_ON_WINDOW,
        SoundItem.RAIN_ON_ROOF, SoundItem.RAIN_IN_FOREST, SoundItem.RAIN_UNDER_UMBRELLA,
        SoundItem.RAIN_ON_LEAVES, SoundItem.ICE_FLAKES),
    NATURE(R.string.nature, R.color.bg_btn_nature, R.color.icon_nature,
        R.drawable.seek_bar_progress_nature,
        SoundItem.CREEK, SoundItem.RAINFOREST, SoundItem.LEAVES, SoundItem.OCEAN, SoundItem.LAKE,
        SoundItem.FIRE, SoundItem.NIGHT, SoundItem.DESERT, SoundItem.WIND, SoundItem.CAVE),
    ANIMALS(R.string.animals, R.color.bg_btn_animals, R.color.icon_animals,
        R.drawable.seek_bar_progress_animals,
        SoundItem.BIRDS, SoundItem.TROPICAL_BIRDS, SoundItem.OWLS, SoundItem.WOLVES,
        SoundItem.FROGS, SoundItem.CRICKETS, SoundItem.WHALES),
    TRANSPORT(R.string.transport, R.color.bg_btn_transport, R.color.icon_transport,
        R.drawable.seek_bar_progress_transport,
        SoundItem.CAR, SoundItem.TRAIN, SoundItem.PLANE, SoundItem.BOAT),
    MUSIC(R.string.music_and_instruments, R.color.bg_btn_music, R.color.icon_music,
        R.drawable.seek_bar_progress_music,
        SoundItem.PIANO, SoundItem.PIANO_2, SoundItem.HARP, SoundItem.STONES,
        SoundItem.SPA_FLOWER, SoundItem.LOTUS),
    /**
     * WHITE_NOISE, ASMR and LULLABIES share one background colour and reuse MUSIC's icon colour
     * and progress drawable, so editing those resources changes MUSIC too.
     */
    WHITE_NOISE(R.string.title_white_noise, R.color.bg_btn_white_noise, R.color.icon_music,
        R.drawable.seek_bar_progress_music,
        SoundItem.WHITE_NOISE, SoundItem.BROWN_NOISE, SoundItem.PINK_NOISE),
    ASMR(R.string.title_asmr, R.color.bg_btn_white_noise, R.color.icon_music,
        R.drawable.seek_bar_progress_music,
        SoundItem.ASMR_SCRATCHING, SoundItem.ASMR_TAPPING, SoundItem.ASMR_PAGE_TURNING,
        SoundItem.ASMR_HAIR_CLIPPERS, SoundItem.ASMR_CHEWING, SoundItem.ASMR_WHISPERING,
        SoundItem.ASMR_BREATHING, SoundItem.ASMR_CRACKLING, SoundItem.ASMR_CAR_ENGINE,
        SoundItem.ASMR_CAT_PURRING),
    LULLABIES(R.string.lullabies, R.color.bg_btn_white_noise, R.color.icon_music,
        R.drawable.seek_bar_progress_music,
        SoundItem.LULLABY_ELEPHANT, SoundItem.LULLABY_DUCK, SoundItem.LULLABY_UNICORN,
        SoundItem.LULLABY_SHEEP, SoundItem.LULLABY_FROG, SoundItem.LULLABY_DOG,
        SoundItem.LULLABY_BUNNY, SoundItem.LULLABY_HORSE);

    /**
     * All five fields are set once in the constructor and have no setters.
     */
    private int titleRes;
    @ColorRes
    private int bgColorRes;
    @ColorRes
    private int iconColorRes;
    @DrawableRes
    private int progressDrawableRes;
    private SoundItem[] items;

    /**
     * Takes any number of items, including none, as a varargs array.
     */
    SoundCategory(int titleRes, @ColorRes int bgColorRes, @ColorRes int iconColorRes,
                  @DrawableRes int progressDrawableRes, SoundItem... items)
    {
        this.titleRes = titleRes;
        this.bgColorRes = bgColorRes;
        this.iconColorRes = iconColorRes;
        this.progressDrawableRes = progressDrawableRes;
        // The varargs array is stored as passed, with no copy.
        this.items = items;
    }

    @ColorRes
    public int getBgColorRes()
    {
        return bgColorRes;
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    @ColorRes
    public int getIconColorRes()
    {
        return iconColorRes;
    }

    @DrawableRes
    public int getProgressDrawableRes()
    {
        return progressDrawableRes;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes the category for
     * every later caller.
     */
    public SoundItem[] getItems()
    {
        return items;
    }
}
