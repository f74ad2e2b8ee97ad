/*
 * Pairs a sound item with a volume for use as one effect in an EvvaLia mix, and writes and reads
 * both as JSON using the item's id.
 */
package app.evvalia;

import app.sounds.SoundItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundEffect implements JsonSerializable {

    /**
     * An id that fromId cannot resolve becomes a JSONException, so a parsed effect never holds a
     * null sound and EvvaLia parsing fails as a whole.
     */
    public SoundEffect(JSONObject jsonSoundEffect) throws JSONException {
        SoundItem effect = SoundItem.fromId(jsonSoundEffect.getInt(EFFECT));

        if (effect != null) {
            sound = effect;
        } else {
            throw new JSONException("Sound effect not found");
        }

        // The volume is read only after the item resolves, so an unknown id fails before the
        // volume key is checked.
        volume = jsonSoundEffect.getInt(VOLUME);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Writes the id that the JSON constructor resolves through fromId, so the output parses
        // back to the same item.
        json.put(EFFECT, this.sound.getId());
        json.put(VOLUME, this.volume);

        return json;
    }

    public SoundEffect(SoundItem sound, int volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public SoundItem getSound() {
        return sound;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    private SoundItem sound;
    private int volume;

    private static final String EFFECT = "effectId";
    private static final String VOLUME = "volume";
}
