/*
 * Cloud command key that passes the fixed first part "SmartCloud" to CompositeKey, along with the
 * name, provider id, appliance id and payload. It also keeps a fixed set of supported command
 * names.
 */
package amazon.c.c.cloud;

import amazon.directive.model.CompositeKey;

import java.util.HashSet;
import java.util.Set;

public class CloudCommand extends CompositeKey {

    /**
     * Filled once by the static block with three full command names; nothing else in this class
     * changes it.
     */
    private static final Set<String> supportedCommands = new HashSet<String>();

    static {
        supportedCommands.add("Alexa.AustinServerController.Pair");
        supportedCommands.add("Alexa.AustinServerController.Unpair");
        supportedCommands.add("Alexa.AustinServerController.Refresh");
    }

    public CloudCommand(String namespace, String name,
                        String providerId, String applianceId, String payload) {
        super("SmartCloud", name, providerId, applianceId, payload);
    }

    /**
     * Exact, case-sensitive lookup on the full dotted name; null and names outside the set return
     * false.
     */
    public static boolean isSupported(String command) {
        return supportedCommands.contains(command);
    }
}
