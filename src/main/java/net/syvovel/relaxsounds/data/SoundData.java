/*
 * Holds one main sound with its name, two colors parsed from color strings, priority, repeat
 * count, raw resource id, effect list and duration, and plays it as a single stream. It can be
 * sent through a Parcel, and its fields are written and read in the same order. Two sounds are
 * equal when their name, repeat count, priority and raw id match; colors, effects and duration are
 * ignored.
 */
package net.syvovel.relaxsounds.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a required data to display and play sound
 */
public class SoundData implements ISoundData, PlayableSound {

    public static final Parcelable.Creator CREATOR = new SoundDataCreator();
    private String name;
    private int primaryColor;
    private int secondaryColor;
    private int priority;
    private int repeatCount;
    private int rawId;
    private List effects;
    private long duration;

    public SoundData(String name, String primaryColor, String secondaryColor,
                     int repeatCount, int priority,
                     int rawId, List effects, long duration) {
        this.name = name;
        // Color.parseColor throws IllegalArgumentException when a string is not a recognised
        // color.
        this.primaryColor = Color.parseColor(primaryColor);
        this.secondaryColor = Color.parseColor(secondaryColor);
        this.priority = priority;
        this.repeatCount = repeatCount;
        this.rawId = rawId;
        this.effects = effects;
        this.duration = duration;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int getSecondaryColor() {
        return secondaryColor;
    }

    @Override

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public int getRawId() {
        return rawId;
    }

    @Override
    public int[] getStreamIds() {
        // The main sound plays exactly one stream, its raw resource.
        return new int[]{rawId};
    }

    @Override
    public int[] getEffectStreamIds() {
        // The main sound has no separate effect streams, so this returns null.
        return null;
    }

    @Override
    public String getKey() {
        // Every SoundData returns this same fixed key, which is how the mixer tells the main track
        // apart from the effect keys.
        return "main_stream_key";
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SoundData)) return false;
        SoundData other = (SoundData) obj;
        return other.getName().equals(name) &&
                other.getRepeatCount() == repeatCount &&
                other.getPriority() == getPriority() &&
                other.getStreamIds()[0] == rawId;
    }

    /**
     * The reads must keep the order used in writeToParcel, because a Parcel is read strictly in
     * sequence.
     */
    public SoundData(Parcel parcel) {
        this.name = parcel.readString();
        this.primaryColor = parcel.readInt();
        this.secondaryColor = parcel.readInt();
        this.priority = parcel.readInt();
        this.repeatCount = parcel.readInt();
        this.rawId = parcel.readInt();
        effects = new ArrayList();
        // The SoundEffect class loader is passed so the list elements can be rebuilt as effects.
        parcel.readList(effects, SoundEffect.class.getClassLoader());
        this.duration = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeInt(this.primaryColor);
        parcel.writeInt(this.secondaryColor);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.repeatCount);
        parcel.writeInt(this.rawId);
        parcel.writeList(this.effects);
        parcel.writeLong(this.duration);
    }

    @Override
    public List getEffects() {
        return effects;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
