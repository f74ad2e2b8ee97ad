package app.evvalia;

import app.sounds.SoundScene;

/**
 * Groups a mix with a SceneType and a SoundScene; fields are set only in the constructor.
 */
public class SoundSetup {

    private EvvaLia mix;
    private SoundScene timer;
    private SoundScene settings;

    public SoundSetup(SoundScene settings, EvvaLia mix, SoundScene timer) {
        this.settings = settings;
        this.mix = mix;
        this.timer = timer;
    }

    public SoundScene getSettings() {
        return settings;
    }

    public EvvaLia getMix() {
        return mix;
    }

    public SoundScene getTimer() {
        return timer;
    }
}
