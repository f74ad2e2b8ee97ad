package net.syvovel.relaxsounds.modules;

import app.evvalia.EvvaLia;
import app.evvalia.SoundEffect;
import app.evvalia.SoundSetup;
import app.evvalia.SoundVolume;
import app.sounds.SoundItem;

import java.util.List;

/**
 * The scene mix: the current scene's main sound and its effects. Every change is made in the
 * setup's mix and passed on to the MixPlayer.
 */
public class MixerModule {
    private SoundSetup currentSetup;

    public SoundSetup getCurrentSetup() {
        return currentSetup;
    }

    /** The main sound first, then the effects' clips. */
    public List<SoundVolume> getSoundVolumes() {
        return getMix().getAllSounds();
    }

    public void setSceneVolume(int volume) {
        getMix().setMainVolume(volume);
        getMixPlayer().setSoundVolume(getMix().getMainSound().getSound(), volume);
    }

    public void addEffect(SoundEffect effect) {
        getMix().addEffect(effect);
        getMixPlayer().addSound(new SoundVolume(effect.getSound().getEffect(), effect.getVolume()));
    }

    public void updateEffect(SoundEffect effect) {
        getMix().setEffectVolume(effect.getSound(), effect.getVolume());
        getMixPlayer().setSoundVolume(effect.getSound().getEffect(), effect.getVolume());
    }

    public void removeSound(SoundItem sound) {
        getMix().removeEffect(sound);
        getMixPlayer().removeSound(new SoundVolume(sound.getEffect()));
    }

    private EvvaLia getMix() {
        return currentSetup.getMix();
    }

    private MixPlayer getMixPlayer() {
        return AppModules.getInstance().getMixPlayer();
    }
}
