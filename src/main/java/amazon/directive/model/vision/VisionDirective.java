/*
 * Fixes the shared vision namespace so each subclass passes only its directive name and payload.
 */
package amazon.directive.model.vision;

import amazon.directive.model.CompositeKey;

/**
 * Base class of all vision directives.
 */
public abstract class VisionDirective extends CompositeKey {

    public VisionDirective(final String directiveName, final String payload) {
        super("AlexaVision", directiveName, payload);
    }
}
