package amazon.alexa.alerts.utils;

/**
 * The results from running an alert extension.
 */
public enum AlertExtensionFinishReason {

    /**
     * The extension finished processing the alert.
     */
    SUCCESS,

    /**
     * There was an error running the extension.
     */
    FAILED,

    /**
     * The extension was cancelled.
     */
    CANCELLED
}
