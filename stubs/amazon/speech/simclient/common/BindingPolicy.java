// Stand-in for the speech service's client library (amazon.speech.simclient.common).
package amazon.speech.simclient.common;

/**
 * How a ServiceClient binds to its service.
 */
public interface BindingPolicy {
    /** Flags for Context.bindService. */
    int getBindFlags();
}
