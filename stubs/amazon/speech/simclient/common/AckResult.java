// Stand-in for the speech service's client library (amazon.speech.simclient.common).
package amazon.speech.simclient.common;

/**
 * Outcome of acknowledging a directive.
 */
public enum AckResult {
    SUCCESS, INVALID_INPUT, REMOTE_EXCEPTION
}
