package amazon.directive.model.vision;

/**
 * This object represents a received Stop directive.
 *
 */
public class StopDirective extends VisionDirective {

    /**
     * Binds the Stop name; the payload is passed on unparsed.
     */
    public StopDirective(final String payload) {
        super("Stop", payload);
    }

    public static StopDirective create(final String payload) {
        return new StopDirective(payload);
    }
}
