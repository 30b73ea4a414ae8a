/*
 * Keys MediaPlayer directives by passing that fixed name, a subtype and the payload to
 * CompositeKey.
 */
package amazon.c.c.playback;

import amazon.directive.model.CompositeKey;

public class MediaPlayerDirective extends CompositeKey {
  public MediaPlayerDirective(String secondary, String payload) {
    super("MediaPlayer", secondary, payload);
  }
}
