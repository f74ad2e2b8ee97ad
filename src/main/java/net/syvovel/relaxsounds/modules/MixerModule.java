/*
 * Holds one scene setup at a time and keeps the MixPlayer in step with it. Each method first
 * changes the setup's EvvaLia mix and then makes the same change on the player. setScene has to
 * run before any other method, because all of them read the current setup. A static table picks
 * the main sound of each scene.
 */
package net.syvovel.relaxsounds.modules;

import app.evvalia.EvvaLia;
import app.evvalia.SoundEffect;
import app.evvalia.SoundSetup;
import app.evvalia.SoundVolume;
import app.sounds.SoundClip;
import app.sounds.SoundItem;
import app.sounds.SoundScene;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The scene mix: the current scene's main sound and its effects. Every change is made in the
 * setup's mix and passed on to the MixPlayer.
 */
public class MixerModule {
    /** The sound each scene is built on. */
    private static final Map<SoundScene, SoundClip> MAIN_SOUNDS = new EnumMap<>(SoundScene.class);

    static {
        // setScene looks the scene up here, so every SoundScene needs an entry; a missing one
        // would give a null main sound.
        MAIN_SOUNDS.put(SoundScene.RAIN, SoundClip.MAIN_RAIN);
        MAIN_SOUNDS.put(SoundScene.RAIN_ON_WINDOW, SoundClip.EFFECT_RAIN_ON_WINDOW_CAR);
        MAIN_SOUNDS.put(SoundScene.RAIN_IN_FOREST, SoundClip.MAIN_RAIN_IN_FOREST);
        MAIN_SOUNDS.put(SoundScene.RAIN_ON_LEAVES, SoundClip.RAIN_ON_LEAVES);
        MAIN_SOUNDS.put(SoundScene.RAIN_UNDER_UMBRELLA, SoundClip.RAIN_UNDER_UMBRELLA);
        MAIN_SOUNDS.put(SoundScene.RAIN_THUNDERSTORM, SoundClip.THUNDERSTORM);
        MAIN_SOUNDS.put(SoundScene.NIGHT, SoundClip.MAIN_NIGHT);
        MAIN_SOUNDS.put(SoundScene.OCEAN, SoundClip.MAIN_OCEAN);
        MAIN_SOUNDS.put(SoundScene.CREEK, SoundClip.MAIN_CREEK);
        MAIN_SOUNDS.put(SoundScene.WINTER, SoundClip.MAIN_WINTER);
        MAIN_SOUNDS.put(SoundScene.AUTUMN_FOREST, SoundClip.MAIN_AUTUMN_FOREST);
        MAIN_SOUNDS.put(SoundScene.RAINFOREST, SoundClip.MAIN_RAINFOREST);
        MAIN_SOUNDS.put(SoundScene.CAVE, SoundClip.MAIN_CAVE);
        MAIN_SOUNDS.put(SoundScene.DESERT, SoundClip.DESERT);
        MAIN_SOUNDS.put(SoundScene.LAKE, SoundClip.LAKE);
        MAIN_SOUNDS.put(SoundScene.RELAX_1, SoundClip.SPA_FLOWER);
        MAIN_SOUNDS.put(SoundScene.RELAX_2, SoundClip.LOTUS);
        MAIN_SOUNDS.put(SoundScene.RELAX_3, SoundClip.EFFECT_STONES);
        MAIN_SOUNDS.put(SoundScene.RELAX_4, SoundClip.EFFECT_PIANO);
        MAIN_SOUNDS.put(SoundScene.RELAX_5, SoundClip.EFFECT_HARP);
        MAIN_SOUNDS.put(SoundScene.RELAX_6, SoundClip.EFFECT_PIANO_2);
        MAIN_SOUNDS.put(SoundScene.TRAIN, SoundClip.MAIN_TRAIN);
        MAIN_SOUNDS.put(SoundScene.AIRPLANE, SoundClip.MAIN_AIRPLANE);
        MAIN_SOUNDS.put(SoundScene.CAR, SoundClip.MAIN_CAR);
        MAIN_SOUNDS.put(SoundScene.WHITE_NOISE, SoundClip.WHITE_NOISE);
        MAIN_SOUNDS.put(SoundScene.BROWN_NOISE, SoundClip.BROWN_NOISE);
        MAIN_SOUNDS.put(SoundScene.PINK_NOISE, SoundClip.PINK_NOISE);
    }

    /**
     * null until setScene is first called.
     */
    private SoundSetup currentSetup;

    public SoundSetup getCurrentSetup() {
        return currentSetup;
    }

    /**
     * Makes the scene the current mix, its main sound alone at the default volume, and hands it
     * to the MixPlayer in place of what it held.
     */
    public SoundSetup setScene(SoundScene scene) {
        // The mix starts with no effects, so a new scene drops the effects of the one before it.
        EvvaLia mix = new EvvaLia(new SoundVolume(MAIN_SOUNDS.get(scene)), new ArrayList<>());
        currentSetup = new SoundSetup(scene, mix, scene);
        // replaceSounds swaps out everything the player held; for example, a rain scene set after
        // the ocean one leaves only the rain clip.
        getMixPlayer().replaceSounds(getSoundVolumes());
        return currentSetup;
    }

    /** The main sound first, then the effects' clips. */
    public List<SoundVolume> getSoundVolumes() {
        return getMix().getAllSounds();
    }

    public void setSceneVolume(int volume) {
        // The mix takes the new volume as well as the player, so a later getSoundVolumes reports
        // it.
        getMix().setMainVolume(volume);
        getMixPlayer().setSoundVolume(getMix().getMainSound().getSound(), volume);
    }

    public void addEffect(SoundEffect effect) {
        // The mix is changed first and then the player, so getSoundVolumes keeps matching what the
        // player holds.
        getMix().addEffect(effect);
        getMixPlayer().addSound(new SoundVolume(effect.getSound().getEffect(), effect.getVolume()));
    }

    public void updateEffect(SoundEffect effect) {
        getMix().setEffectVolume(effect.getSound(), effect.getVolume());
        getMixPlayer().setSoundVolume(effect.getSound().getEffect(), effect.getVolume());
    }

    public void removeSound(SoundItem sound) {
        // Removes by SoundItem, from the effects; the main sound is a SoundClip and is not removed
        // here.
        getMix().removeEffect(sound);
        getMixPlayer().removeSound(new SoundVolume(sound.getEffect()));
    }

    private EvvaLia getMix() {
        // Throws a NullPointerException before setScene, while currentSetup is still null.
        return currentSetup.getMix();
    }

    private MixPlayer getMixPlayer() {
        return AppModules.getInstance().getMixPlayer();
    }
}
