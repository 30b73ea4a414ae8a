// Stand-in for the speech service's error codes.
package amazon.speech.simclient;

public final class SimErrors {
    private SimErrors() {
    }

    /**
     * Internal errors, throttling and unavailability are worth another try.
     */
    public static boolean isRetriable(final int errorCode) {
        return errorCode == 1103 || errorCode == 1429 || errorCode == 1500 || errorCode == 1503;
    }
}
