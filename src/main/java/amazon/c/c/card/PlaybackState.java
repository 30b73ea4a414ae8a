package amazon.c.c.card;

/**
 * The state of the media playback to be shown.
 */

public enum  PlaybackState {
    // the app has no media playing
    IDLE,
    // the app is currently playing media
    PLAYING,
    // the app is currently buffering media
    BUFFERING,
    // the app is currently media playback paused
    PAUSED
}
