/*
 * Declares the playback operations: open a media source, start, stop, set the volume and a
 * listener, ask whether it is playing, and release.
 */
package amazon.speech.simclient;

import android.net.Uri;

interface PlaybackControls {
    boolean isPlaying();

    void open(Uri uri, String name, MediaSource mediaSource, StreamConfig streamConfig, String token, String tag);

    void release();

    void setListener(PlaybackListener playbackListener);

    void setVolume(float volume);

    void start();

    void stop();
}
