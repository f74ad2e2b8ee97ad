/*
 * Builds an ISoundData on demand from the SoundCategory and SoundItem enums. A sound is found by
 * the first raw resource of its effect. Its category supplies the colours, and the category's
 * other items become its effects. Nothing is cached: each getSound call scans every category and
 * makes fresh objects.
 */
package net.syvovel.relaxsounds;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.sounds.SoundCategory;
import app.sounds.SoundItem;
import net.syvovel.relaxsounds.data.ISoundData;
import net.syvovel.relaxsounds.data.SoundData;
import net.syvovel.relaxsounds.data.SoundEffect;

/**
 * The sounds the SoundService plays, found by their raw resource: every sound of the sound groups,
 * in its group's colours, with the group's other sounds as its effects. An effect is silent until
 * its volume is raised; the volume is kept under the effect's key.
 */
public class SoundDataRepository {
    private final Context context;

    private SoundDataRepository(Context context) {
        this.context = context;
    }

    /** Holds only the application context, so each call makes one. */
    public static SoundDataRepository getInstance(Context context) {
        return new SoundDataRepository(context.getApplicationContext());
    }

    /**
     * An unknown raw id gives the first sound, as SoundClip.fromId does for an unknown id.
     */
    public ISoundData getSound(int rawId) {
        // The defaults that stand when no item matches.
        SoundCategory category = SoundCategory.values()[0];
        SoundItem sound = category.getItems()[0];
        for (SoundCategory group : SoundCategory.values()) {
            for (SoundItem item : group.getItems()) {
                // There is no break, so when raw ids repeat, the last match wins.
                if (rawId(item) == rawId) {
                    category = group;
                    sound = item;
                }
            }
        }
        List<SoundEffect> effects = new ArrayList<>();
        for (SoundItem item : category.getItems()) {
            // Compared by identity; enum items are singletons, so only the matched sound itself is
            // left out.
            if (item != sound) {
                effects.add(new SoundEffect(context, context.getString(item.getTitleRes()), rawId(item),
                        0, 100, 0, "effect_volume_" + item.getId(), item.getEffect().getDurationMs()));
            }
        }
        return new SoundData(context.getString(sound.getTitleRes()), color(category.getBgColorRes()),
                color(category.getIconColorRes()), 0, 0, rawId(sound), effects,
                sound.getEffect().getDurationMs());
    }

    private static int rawId(SoundItem item) {
        // Only the first raw resource identifies a sound; an empty array would throw here.
        return item.getEffect().getRawResIds()[0];
    }

    private String color(int colorRes) {
        // Gives #AARRGGBB; for example, opaque red 0xFFFF0000 gives #FFFF0000. %08X keeps leading
        // zeros, so a fully transparent colour still has eight digits.
        return String.format("#%08X", ContextCompat.getColor(context, colorRes));
    }
}
