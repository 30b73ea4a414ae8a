/*
 * Base for directives keyed under the fixed group "Speaker".
 */
package amazon.c.c.speaker;

import amazon.directive.model.CompositeKey;

public class SpeakerDirective extends CompositeKey {
    public SpeakerDirective(String name, String jsonString) {
        super("Speaker", name, jsonString);
    }
}
