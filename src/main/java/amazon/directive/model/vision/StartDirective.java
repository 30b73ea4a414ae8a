package amazon.directive.model.vision;

/**
 * Start directive received via the Vision namespace.
 */
public class StartDirective extends VisionDirective {

    /**
     * Binds the Start name; the payload is passed on unparsed.
     */
    public StartDirective(final String payload) {
        super("Start", payload);
    }

    public static StartDirective create(final String payload) {
        return new StartDirective(payload);
    }
}
