/*
 * Notifications client request; the one-argument constructor supplies an empty JsonPayload, so
 * subclasses such as VolumeChanged need only a name.
 */
package amazon.c.c.notification;

import amazon.directive.model.ClientRequest;
import amazon.directive.model.JsonPayload;

public class Notifications extends ClientRequest {
    public Notifications(String secondary) {
        this(secondary, new JsonPayload());
    }

    public Notifications(String secondary, JsonPayload payload) {
        super("Notifications", secondary, payload);
    }
}
