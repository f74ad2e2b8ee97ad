/*
 * Parcelable, so the data can be put into intents and bundles. The effects list is raw-typed, so
 * callers have to cast its elements.
 */
package net.syvovel.relaxsounds.data;

import android.os.Parcelable;

import java.util.List;

/**
 * A main sound with the effects that can be mixed into it.
 */
public interface ISoundData extends Parcelable {
    String getName();

    int getPrimaryColor();

    int getSecondaryColor();

    int getRepeatCount();

    int getRawId();

    int getPriority();

    /**
     * The sound's ISoundEffect list.
     */
    List getEffects();
}
