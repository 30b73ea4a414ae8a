/*
 * Builds a CompositeKey fixed to "WHAPlayer", adding a version id after action and id.
 */
package amazon.device.playback;

import amazon.directive.model.CompositeKey;

public class WHAPlayerDirective extends CompositeKey {

    public WHAPlayerDirective(String action, String id, String versionId) {
        super("WHAPlayer", action, id, versionId);
    }
}
