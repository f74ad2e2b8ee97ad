package app.evvalia;

import app.sounds.SoundScene;

/**
 * Groups a mix with the scene it was made for, held twice; fields are set only in the constructor.
 */
public class SoundSetup {

    private EvvaLia mix;
    private SoundScene soundScene;
    private SoundScene scene;

    public SoundSetup(SoundScene scene, EvvaLia mix, SoundScene soundScene) {
        this.scene = scene;
        this.mix = mix;
        this.soundScene = soundScene;
    }

    public SoundScene getScene() {
        return scene;
    }

    public EvvaLia getMix() {
        return mix;
    }

    public SoundScene getSoundScene() {
        return soundScene;
    }
}
