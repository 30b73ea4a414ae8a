package amazon.directive.model.vision;

/**
 * This object represents a received Pause directive.
 *
 */
public class PauseDirective extends VisionDirective {

    /**
     * Binds the Pause name; the payload is passed on unparsed.
     */
    public PauseDirective(final String payload) {
        super("Pause", payload);
    }

    public static PauseDirective create(final String payload) {
        return new PauseDirective(payload);
    }
}
