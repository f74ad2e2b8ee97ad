/*
 * Gives the mixer one sound's raw streams and the key it is tracked under; callers must check the
 * effect streams for null.
 */
package net.syvovel.relaxsounds.data;

/**
 * A sound the mixer can play: its raw streams, addressed by its key.
 */
public interface PlayableSound {
    int[] getStreamIds();

    /**
     * Further raw streams played along with the sound's own; null when there are none.
     */
    int[] getEffectStreamIds();

    String getKey();

    long getDuration();
}
