/*
 * VolumeChanged client request with the empty JsonPayload body supplied by Notifications.
 */
package amazon.c.c.notification;

public class VolumeChanged extends Notifications {
    public VolumeChanged() {
        super("VolumeChanged");
    }
}
