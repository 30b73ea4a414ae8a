package amazon.directive.model.vision;

/**
 * This object represents a received ZoomOut directive.
 *
 */
public class ZoomOutDirective extends VisionDirective {

    /**
     * Binds the ZoomOut name; the payload is passed on unparsed.
     */
    public ZoomOutDirective(final String payload) {
        super("ZoomOut", payload);
    }

    public static ZoomOutDirective create(final String payload) {
        return new ZoomOutDirective(payload);
    }
}
