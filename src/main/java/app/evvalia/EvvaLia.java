/*
 * Holds a sound mix: one main sound with its volume, plus an ordered list of effects, each an item
 * with its own volume. The JSON constructor and toJson mirror each other: the main sound goes
 * under one key and the effects go as an array under another, so toJson output can be read back.
 * getAllSounds flattens the mix into SoundVolume values. removeEffect and setEffectVolume find
 * effects by comparing items with equals.
 */
package app.evvalia;

import app.sounds.SoundItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvvaLia implements JsonSerializable {

    private SoundVolume mainSound;
    private List<SoundEffect> effects;

    public EvvaLia(JSONObject json) throws JSONException {
        mainSound = new SoundVolume(json.getJSONObject(MAIN_SOUND));
        effects = new ArrayList<>();

        // A missing key or a non-object entry throws JSONException, and SoundEffect throws for an
        // unknown id, so one bad entry fails the whole parse.
        JSONArray jsonEffects = json.getJSONArray(SOUND_EFFECTS);

        for (int i = 0; i < jsonEffects.length(); i++) {
            JSONObject jsonEffect = jsonEffects.getJSONObject(i);
            SoundEffect effect = new SoundEffect(jsonEffect);
            effects.add(effect);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MAIN_SOUND, this.mainSound.toJson());

        JSONArray effects = new JSONArray();

        for (SoundEffect effect : this.effects) {
            effects.put(effect.toJson());
        }

        json.put(SOUND_EFFECTS, effects);

        return json;
    }

    public List<SoundVolume> getAllSounds() {
        List<SoundVolume> allSounds = new ArrayList<>();

        // The main sound comes first, then one entry per effect in list order, so a mix with two
        // effects yields three items.
        allSounds.add(mainSound);

        for (SoundEffect soundEffect : effects) {
            // Each entry is a new object built from the item's effect clip, so changing its volume
            // leaves the effect unchanged.
            allSounds.add(new SoundVolume(soundEffect.getSound().getEffect(), soundEffect.getVolume()));
        }

        return allSounds;
    }

    public void removeEffect(SoundItem sound) {
        Iterator<SoundEffect> soundEffectIterator = effects.iterator();

        while (soundEffectIterator.hasNext()) {
            SoundEffect effect = soundEffectIterator.next();

            // Only the first match is removed; later effects with the same item stay.
            if (effect.getSound().equals(sound)) {
                soundEffectIterator.remove();
                break;
            }
        }
    }

    public void setEffectVolume(SoundItem sound, int volume) {
        for (SoundEffect soundEffect : effects) {
            if (soundEffect.getSound().equals(sound)) {
                soundEffect.setVolume(volume);
                break;
            }
        }
    }

    public EvvaLia(SoundVolume mainSound, List<SoundEffect> effects) {
        this.mainSound = mainSound;
        // The given list is kept as is, not copied, so addEffect and removeEffect change the
        // caller's list.
        this.effects = effects;
    }

    public void addEffect(SoundEffect effect) {
        effects.add(effect);
    }

    public SoundVolume getMainSound() {
        return mainSound;
    }

    public List<SoundEffect> getEffects() {
        return effects;
    }

    public void setMainVolume(int volume) {
        mainSound.setVolume(volume);
    }

    private static final String MAIN_SOUND = "mainSoundId";
    private static final String SOUND_EFFECTS = "soundEffectsId";
}
