/*
 * Keeps the custom mix as a map from every SoundItem to its PlayingSound state, and repeats each
 * change on the MixPlayer from AppModules. The constructor fills in default states and then
 * overwrites them with the ones saved in Prefs. Changes last only once saveMix is called. play
 * refills an empty player from the selected states. pause records whether sound was playing, so
 * that resume restarts only in that case.
 */
package net.syvovel.relaxsounds.modules;

import app.ads.Prefs;
import app.evvalia.PlayingSound;
import app.evvalia.SoundVolume;
import app.sounds.SoundItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom mix: a state for every sound (selected or not, and its volume), kept in
 * Prefs.soundStates. Selected sounds play through the MixPlayer.
 */
public class CustomMixManager {
    /**
     * Entries go in in SoundItem.values() order; putting a saved state under an existing key
     * replaces the value without moving the key, so that order holds.
     */
    private final Map<SoundItem, PlayingSound> playingSounds = new LinkedHashMap<>();
    private boolean resumeAfterPause;

    CustomMixManager() {
        for (SoundItem sound : SoundItem.values()) {
            playingSounds.put(sound, new PlayingSound(sound));
        }
        // A sound missing from the saved list keeps its default state.
        for (PlayingSound saved : Prefs.readJsonArray(Prefs.soundStates, PlayingSound::new)) {
            playingSounds.put(saved.getSound(), saved);
        }
    }

    /** Every sound, in SoundItem order; isPlaying() tells whether it is in the mix. */
    public Map<SoundItem, PlayingSound> getPlayingSounds() {
        return playingSounds;
    }

    /** The states of the sounds in the mix, in SoundItem order. */
    public List<PlayingSound> getSelectedSounds() {
        List<PlayingSound> selected = new ArrayList<>();
        for (PlayingSound state : playingSounds.values()) {
            if (state.isPlaying()) {
                selected.add(state);
            }
        }
        return selected;
    }

    public void addSound(SoundItem sound) {
        PlayingSound state = playingSounds.get(sound);
        // The map holds every SoundItem, so this lookup always finds a state.
        state.setPlaying(true);
        getMixPlayer().addSound(state.toSoundVolume());
    }

    public void removeSound(SoundItem sound) {
        playingSounds.get(sound).setPlaying(false);
        getMixPlayer().removeSound(new SoundVolume(sound.getEffect()));
    }

    public void setSoundVolume(SoundItem sound, int volume) {
        playingSounds.get(sound).setVolume(volume);
        getMixPlayer().setSoundVolume(sound.getEffect(), volume);
    }

    public void saveMix() {
        Prefs.writeJsonArray(Prefs.soundStates, playingSounds.values());
    }

    /**
     * Plays the mix. When the player holds no sounds (it was stopped), the selected ones are
     * handed to it first.
     */
    public void play() {
        MixPlayer player = getMixPlayer();
        // An empty player, for example after stopAll, gets the selected sounds again; a player
        // that still holds sounds keeps them as they are.
        if (player.getSounds().isEmpty()) {
            for (PlayingSound state : playingSounds.values()) {
                if (state.isPlaying()) {
                    player.addSound(state.toSoundVolume());
                }
            }
        }
        player.play();
    }

    public void pause() {
        // Recorded before pausing, since the player no longer reports playing once it is paused.
        resumeAfterPause = isPlaying();
        getMixPlayer().pause();
    }

    /** Plays again only if the last pause stopped playing sounds. */
    public void resume() {
        if (resumeAfterPause) {
            // Cleared first, so a second resume with no pause in between plays nothing.
            resumeAfterPause = false;
            play();
        }
    }

    public boolean isPlaying() {
        return getMixPlayer().isPlaying();
    }

    public int getSelectedCount() {
        return getSelectedSounds().size();
    }

    private MixPlayer getMixPlayer() {
        return AppModules.getInstance().getMixPlayer();
    }
}
