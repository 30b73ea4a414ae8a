/*
 * Adds two operations to the basic playback ones in PlaybackControls: preparing playback and
 * registering a state observer.
 */
package amazon.speech.simclient;

interface ExtendedPlaybackControls extends PlaybackControls {
    void prepare();

    void setStateObserver(StateObserver stateObserver);
}
