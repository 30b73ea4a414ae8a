/*
 * Base key for Notifications directives; each subclass supplies its own subtype name and raw
 * payload to CompositeKey.
 */
package amazon.c.c.notification;

import amazon.directive.model.CompositeKey;

public class NotificationsDirective extends CompositeKey {
  public NotificationsDirective(String secondary, String payload) {
    super("Notifications", secondary, payload);
  }
}
