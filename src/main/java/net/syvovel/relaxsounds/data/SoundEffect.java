/*
 * Describes one effect track that is mixed with the main sound: its name, its stream ids, optional
 * effect stream ids, a volume range, a duration and a key. The key serves both as the mixer track
 * id and as the preference key for the volume. The constructors chain from the single-stream forms
 * to the full one, which loads the saved volume from the default shared preferences and falls back
 * to the given default. The effect can be sent through a Parcel, but it travels without its
 * context.
 */
package net.syvovel.relaxsounds.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

/**
 * Contains required data to play a sound effect mixed with the main sound.
 * Its volume is stored in the default shared preferences.
 */
public class SoundEffect implements ISoundEffect, PlayableSound {

    public static final Parcelable.Creator CREATOR = new SoundEffectCreator();
    private int[] effectStreamIds;
    private Context context;
    private String name;
    private int[] streamIds;
    private int minVolume;
    private int maxVolume;
    private int volume;
    private String key;
    private long duration;

    public SoundEffect(Context context, String name, int streamId,
                       int minVolume, int maxVolume, int defaultVolume,
                       String volumeKey) {
        // When no duration is given, the single-stream form uses a default duration of 170.
        this(context, name, streamId, minVolume, maxVolume, defaultVolume, volumeKey,
                170);
    }

    public SoundEffect(Context context, String name, int streamId,
                       int minVolume, int maxVolume, int defaultVolume,
                       String volumeKey, long durationMillis) {
        // The single stream id is wrapped in an array, and there are no effect streams. The
        // duration is set after the chained call because the full constructor does not take one,
        // so effects built directly with that constructor keep a duration of 0.
        this(context, name,
                new int[]{streamId},
                null,
                minVolume, maxVolume, defaultVolume, volumeKey);
        this.duration = durationMillis;
    }

    public SoundEffect(Context context, String name, int[] streamIds, int[] effectStreamIds,
                       int minVolume, int maxVolume,
                       int defaultVolume, String volumeKey) {
        this.context = context;
        this.name = name;
        this.streamIds = streamIds;
        this.effectStreamIds = effectStreamIds;
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
        this.key = volumeKey;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A saved volume overrides the default. For example, a saved value of 40 with a default of
        // 70 gives 40. The value is not clamped to the min and max.
        volume = prefs.getInt(key, defaultVolume);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMinVolume() {
        return minVolume;
    }

    @Override
    public int getMaxVolume() {
        return maxVolume;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public int[] getStreamIds() {
        return streamIds;
    }

    @Override
    public int[] getEffectStreamIds() {
        return effectStreamIds;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * The in-memory volume changes at once, while apply() writes the preference asynchronously.
     * Persisting requires the construction context, which the Parcel constructor does not set, so
     * an effect restored from a Parcel changes its volume in memory only.
     */
    @Override
    public void setVolume(int volume) {
        this.volume = volume;
        if (context == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(getKey(), volume);
        editor.apply();
    }

    /**
     * No context is set here, so setVolume on this instance does not persist. The read order
     * matches writeToParcel. createIntArray gives back null where a null array was written, which
     * keeps effectStreamIds null for single-stream effects.
     */
    public SoundEffect(Parcel parcel) {
        this.name = parcel.readString();
        this.streamIds = parcel.createIntArray();
        this.effectStreamIds = parcel.createIntArray();
        this.minVolume = parcel.readInt();
        this.maxVolume = parcel.readInt();
        this.volume = parcel.readInt();
        this.key = parcel.readString();
        this.duration = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeIntArray(this.streamIds);
        parcel.writeIntArray(this.effectStreamIds);
        parcel.writeInt(this.minVolume);
        parcel.writeInt(this.maxVolume);
        parcel.writeInt(this.volume);
        parcel.writeString(key);
        parcel.writeLong(duration);
    }
}
