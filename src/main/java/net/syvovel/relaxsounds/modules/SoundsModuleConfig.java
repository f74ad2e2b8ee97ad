/*
 * Reads the mix player's starting sounds from the custom mix manager and its sound limit from the
 * mix player, looking both up through AppModules on every call.
 */
package net.syvovel.relaxsounds.modules;

import app.evvalia.PlayingSound;
import app.evvalia.SoundVolume;

import java.util.ArrayList;
import java.util.List;

/**
 * What the mix player starts with, and how many sounds it plays at once.
 */
public class SoundsModuleConfig {

    /** The sounds the saved custom mix has selected. */
    List<SoundVolume> getInitialSounds() {
        List<SoundVolume> sounds = new ArrayList<>();
        for (PlayingSound state : AppModules.getInstance().getCustomMixManager().getPlayingSounds().values()) {
            // Sounds that are saved but not playing are left out, so a mix with none playing gives
            // an empty list.
            if (state.isPlaying()) {
                sounds.add(state.toSoundVolume());
            }
        }
        return sounds;
    }

    /** 8, or 7 on Android 8.0 and 8.1: the mix player's limit. */
    public int getMaxSoundsCount() {
        return AppModules.getInstance().getMixPlayer().getMaxSounds();
    }
}
