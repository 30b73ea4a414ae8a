// Stand-in for the speech service's playback interface (amazon.speech.simclient).
package amazon.speech.simclient;

/**
 * Observes the state of a player.
 */
public interface StateObserver {
}
