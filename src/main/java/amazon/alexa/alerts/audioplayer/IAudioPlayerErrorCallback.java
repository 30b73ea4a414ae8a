package amazon.alexa.alerts.audioplayer;

/**
 * An interface to trigger a call back for error cases.
 */
public interface IAudioPlayerErrorCallback {
    /**
     * Takes no arguments, so the implementer decides how to react.
     */
    void onError();
}
