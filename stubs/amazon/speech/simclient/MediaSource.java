// Stand-in for the speech service's playback interface (amazon.speech.simclient).
package amazon.speech.simclient;

/**
 * Where a stream opened for playback comes from.
 */
public class MediaSource {
}
