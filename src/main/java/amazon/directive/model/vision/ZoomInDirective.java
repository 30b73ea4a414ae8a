package amazon.directive.model.vision;

/**
 * This object represents a received ZoomIn directive.
 *
 */
public class ZoomInDirective extends VisionDirective {

    /**
     * Binds the ZoomIn name; the payload is passed on unparsed.
     */
    public ZoomInDirective(final String payload) {
        super("ZoomIn", payload);
    }

    public static ZoomInDirective create(final String payload) {
        return new ZoomInDirective(payload);
    }
}
