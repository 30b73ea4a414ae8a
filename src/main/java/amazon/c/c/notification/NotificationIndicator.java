/*
 * Keys NotificationIndicator directives by passing that fixed name, a subtype name and the payload
 * to CompositeKey.
 */
package amazon.c.c.notification;

import amazon.directive.model.CompositeKey;

public class NotificationIndicator extends CompositeKey {
  public NotificationIndicator(String secondary, String payload) {
    super("NotificationIndicator", secondary, payload);
  }
}
