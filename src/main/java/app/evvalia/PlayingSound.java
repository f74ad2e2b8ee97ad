/*
 * Tracks one sound item with a volume and a playing flag, and round-trips them through JSON using
 * the item's id. It converts to the types used in an EvvaLia mix: toSoundEffect keeps the item and
 * volume but drops the flag.
 */
package app.evvalia;

import app.sounds.SoundItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayingSound implements JsonSerializable {

    private SoundItem sound;
    private int volume;
    private boolean playing;

    public PlayingSound(SoundItem sound) {
        // The defaults are not playing and volume 50, half of SoundVolume's default of 100.
        this(sound, false, 50);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(SOUND, this.sound.getId());
        json.put(VOLUME, this.volume);
        json.put(PLAYING, this.playing);

        return json;
    }

    public PlayingSound(SoundItem sound, boolean playing, int volume) {
        this.sound = sound;
        this.volume = volume;
        this.playing = playing;
    }

    public PlayingSound(JSONObject json) throws JSONException {
        // Reads the same three keys that toJson writes, so toJson output parses back to the same
        // state.
        sound = SoundItem.fromId(json.getInt(SOUND));
        volume = json.getInt(VOLUME);
        playing = json.getBoolean(PLAYING);
    }

    public SoundEffect toSoundEffect() {
        return new SoundEffect(this.sound, this.volume);
    }

    public SoundItem getSound() {
        return sound;
    }

    /**
     * Uses the sound's effect clip, matching how EvvaLia.getAllSounds converts effects.
     */
    public SoundVolume toSoundVolume() {
        return new SoundVolume(sound.getEffect(), volume);
    }

    public int getVolume() {
        return volume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        // For example, a playing item at volume 30 prints as the item's text followed by "
        // playing: true volume: 30".
        return sound.toString() + " playing: " + playing + " volume: " + volume;
    }

    private static final String SOUND = "soundId";
    private static final String VOLUME = "volume";
    private static final String PLAYING = "isPlaying";
}
