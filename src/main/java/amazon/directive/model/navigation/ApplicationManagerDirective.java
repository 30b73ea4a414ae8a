/*
 * Fixes the namespace to "ApplicationManager", leaving subclasses to give the directive name and
 * raw payload.
 */
package amazon.directive.model.navigation;

import amazon.directive.model.CompositeKey;

public class ApplicationManagerDirective extends CompositeKey {

    public ApplicationManagerDirective(final String directiveName, final String payload) {
        super("ApplicationManager", directiveName, payload);
    }
}
