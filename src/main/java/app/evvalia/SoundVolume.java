/*
 * Pairs a sound clip with a volume, defaulting to 100, and writes and reads both as JSON keyed by
 * the clip's id. Equality and hashing look only at the clip.
 */
package app.evvalia;

import app.sounds.SoundClip;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundVolume implements JsonSerializable {

    public SoundVolume(SoundClip sound) {
        this(sound, 100 );
    }

    public SoundVolume(SoundClip sound, int volume) {
        this.sound = sound;
        this.volume = volume;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(SOUND, sound.getId());
        json.put(VOLUME, volume);

        return json;
    }

    public SoundVolume(JSONObject json) throws JSONException {
        // Reads the same keys that toJson writes.
        sound = SoundClip.fromId(json.getInt(SOUND));
        volume = json.getInt(VOLUME);
    }

    public SoundClip getSound() {
        return sound;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (!(object instanceof SoundVolume)) {
            return false;
        }

        SoundVolume that = (SoundVolume) object;
        // Volume is ignored, so a clip at volume 20 equals the same clip at volume 80, and a set
        // keeps only one of them.
        return that.getSound().equals(this.getSound());
    }

    private SoundClip sound;
    private int volume;

    private static final String SOUND = "soundId";
    private static final String VOLUME = "volume";

    @Override
    public int hashCode() {
        // Hashes the clip alone so that it stays consistent with equals.
        return getSound().hashCode();
    }
}
