/*
 * Contract for the player of the current mix. Sound changes arrive as SoundVolume items or clips,
 * any number of change listeners can be added, and one playback listener hears play and pause.
 * MixerModule and CustomMixManager drive it through AppModules. getMaxSounds and isFull bound how
 * many sounds it holds.
 */
package net.syvovel.relaxsounds.modules;

import app.evvalia.SoundVolume;
import app.sounds.SoundClip;

import java.util.List;
import java.util.Set;

/**
 * Plays the sounds of the current mix through SoundService. DefaultSoundsModule implements it.
 */
public interface MixPlayer {

    interface ChangeListener {
        void onSoundsChanged();
    }

    interface MixPlayerListener {
        void onPlaybackStarted();

        void onPlaybackPaused();
    }

    void play();

    void pause();

    void pauseFromService();

    void replaceSounds(List<SoundVolume> soundItems);

    void addSound(SoundVolume soundItem);

    void setSoundVolume(SoundClip soundId, int volume);

    void removeSound(SoundVolume soundItem);

    void stopAll();

    boolean isPlaying();

    boolean hasSoundsLoaded();

    boolean isFull();

    int getMaxSounds();

    Set<SoundVolume> getSounds();

    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    void setPlaybackListener(MixPlayerListener listener);
}
