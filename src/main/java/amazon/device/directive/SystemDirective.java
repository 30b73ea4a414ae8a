/*
 * Builds a CompositeKey whose first part is always "System", followed by the given action and id.
 */
package amazon.device.directive;

import amazon.directive.model.CompositeKey;

public class SystemDirective extends CompositeKey {
    public SystemDirective(String action, String id) {
        super("System", action, id);
    }
}
