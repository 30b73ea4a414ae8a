/*
 * Base for directives whose key starts with the fixed group "SpeechRecognizer".
 */
package amazon.c.c.listen;

import amazon.directive.model.CompositeKey;

public class SpeechRecognizerDirective extends CompositeKey {
    public SpeechRecognizerDirective(String name, String jsonString) {
        super("SpeechRecognizer", name, jsonString);
    }
}
