/*
 * Lets playback code read any sound's resources, extra layers, duration and storage key alike.
 */
package app.audio;

/**
 * A playable sound: its raw resources and the key it is stored under.
 */
public interface SoundSource {
    String getStringId();

    int[] getRawResIds();

    long getDurationMs();

    /**
     * Extra layers played with the main resources; null when there are none.
     */
    int[] getRawExtraIds();
}
