// Stand-in for the speech service's TTS playback listener.
package amazon.speech.simclient;

public interface PlaybackListener {
}
