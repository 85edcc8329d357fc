/*
 * Nine playback state constants that carry no data beyond name and ordinal.
 */
package monitoring.emp.client.model;

public enum PlaybackState {
    PAUSED, PLAYING, FASTFORWARDING, REWINDING, FAILED, INITIAL_BUFFERING, STALLED, NO_ACCESS, SEEK;

    PlaybackState() {
        // default constructor
    }
}
