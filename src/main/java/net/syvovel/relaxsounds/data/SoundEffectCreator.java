/*
 * Rebuilds a SoundEffect through its parcel constructor and makes the typed arrays that
 * Parcelable's array reads need.
 */
package net.syvovel.relaxsounds.data;

import android.os.Parcel;
import android.os.Parcelable;

class SoundEffectCreator implements Parcelable.Creator<SoundEffect> {
    @Override
    public SoundEffect createFromParcel(Parcel parcel) {
        return new SoundEffect(parcel);
    }

    @Override
    public SoundEffect[] newArray(int size) {
        return new SoundEffect[size];
    }
}
