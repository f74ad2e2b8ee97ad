/*
 * Describes a single mixable effect with its name, volume range, current volume and identifying
 * key.
 */
package net.syvovel.relaxsounds.data;

import android.os.Parcelable;

/**
 * Specific sound source.
 */
public interface ISoundEffect extends Parcelable {
    String getName();

    int getMinVolume();

    int getMaxVolume();

    int getVolume();

    void setVolume(int volume);

    String getKey();
}
