/*
 * Base for directives keyed under the fixed group "SpeechSynthesizer", carrying the raw JSON.
 */
package amazon.c.c.speechsynthesizer;

import amazon.directive.model.CompositeKey;

public class SpeechSynthesizerDirective extends CompositeKey {
    public SpeechSynthesizerDirective(String name, String jsonString) {
        super("SpeechSynthesizer", name, jsonString);
    }
}
