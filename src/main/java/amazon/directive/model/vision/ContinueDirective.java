package amazon.directive.model.vision;

/**
 * This object represents a received Continue directive.
 *
 */
public class ContinueDirective extends VisionDirective {

    /**
     * Binds the Continue name; the payload is passed on unparsed.
     */
    public ContinueDirective(final String payload) {
        super("Continue", payload);
    }

    public static ContinueDirective create(final String payload) {
        return new ContinueDirective(payload);
    }
}
