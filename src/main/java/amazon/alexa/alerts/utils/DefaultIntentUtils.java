package amazon.alexa.alerts.utils;

/**
 * Default singleton {@link IntentUtils} that adds no overrides.
 */
public final class DefaultIntentUtils extends IntentUtils {
    private static IntentUtils sIntentUtils;

    /**
     * Instances come only from getInstance.
     */
    private DefaultIntentUtils() {
        // this constructor has been declared private; only one instance should exist in the app
    }

    /**
     * Gets the singleton instance of {@link IntentUtils}.
     *
     * @return An instance of {@link IntentUtils}.
     */
    public static IntentUtils getInstance() {
        // Created on the first call and returned again on every later call.
        if (sIntentUtils == null) {
            sIntentUtils = new DefaultIntentUtils();
        }
        return sIntentUtils;
    }
}
