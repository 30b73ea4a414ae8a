// Stand-in for the speech service's playback interface (amazon.speech.simclient).
package amazon.speech.simclient;

/**
 * Settings of a stream opened for playback.
 */
public class StreamConfig {
}
