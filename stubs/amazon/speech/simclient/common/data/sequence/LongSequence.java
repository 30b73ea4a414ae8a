// Stand-in for the speech service's client library (amazon.speech.simclient.common.data.sequence).
package amazon.speech.simclient.common.data.sequence;

/**
 * A sequence of long values read by index.
 */
public interface LongSequence {
    long valueAt(int index);
}
