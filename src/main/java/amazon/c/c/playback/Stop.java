/*
 * Stop directive with no fields; parse only wraps the payload without reading it.
 */
package amazon.c.c.playback;

public class Stop extends MediaPlayerDirective {

  public Stop(String payload) {
    super("Stop", payload);
  }

  public static Stop parse(String payload) {
    return new Stop(payload);
  }
}
