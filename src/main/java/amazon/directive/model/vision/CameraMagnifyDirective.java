/*
 * Represents a CameraMagnify directive in the vision namespace; create is a plain factory equal to
 * calling the constructor.
 */
package amazon.directive.model.vision;

/**
 * This object represents a received CameraMagnify directive.
 *
 */
public class CameraMagnifyDirective extends VisionDirective {

    public CameraMagnifyDirective(final String payload) {
        super("CameraMagnify", payload);
    }

    public static CameraMagnifyDirective create(final String payload) {
        return new CameraMagnifyDirective(payload);
    }
}
