/*
 * Fixes the namespace to "AudioPlayer" so subclasses supply only the directive name and raw
 * payload.
 */
package amazon.directive.model.audio;

import amazon.directive.model.CompositeKey;

/**
 * Base class for AudioPlayer namespace.
 */
public class AudioPlayerDirective extends CompositeKey {

  public AudioPlayerDirective(final String directiveName, final String payload) {
    super("AudioPlayer", directiveName, payload);
  }
}
