/*
 * Rebuilds a SoundData through its parcel constructor and makes the typed arrays that Parcelable's
 * array reads need.
 */
package net.syvovel.relaxsounds.data;

import android.os.Parcel;
import android.os.Parcelable;

class SoundDataCreator implements Parcelable.Creator<SoundData> {
    @Override
    public SoundData createFromParcel(Parcel parcel) {
        return new SoundData(parcel);
    }

    @Override
    public SoundData[] newArray(int size) {
        return new SoundData[size];
    }
}
