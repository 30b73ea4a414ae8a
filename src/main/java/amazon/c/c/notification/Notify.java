/*
 * Parses a Notify indicator whose optional renderBehavior object becomes a RenderBehavior holding
 * earcon and LED flags.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optBoolean;
import static amazon.c.c.json.JsonUtils.optJsonObject;

public class Notify extends NotificationIndicator {
  private final RenderBehavior renderBehavior;

  public Notify(String payload, RenderBehavior renderBehavior) {
    super("Notify", payload);
    this.renderBehavior = renderBehavior;
  }

  /**
   * Returns null instead of throwing when payload is null. If no renderBehavior object is
   * obtained, the result carries a null RenderBehavior. Otherwise each flag takes the false
   * default passed to optBoolean when its value is absent.
   */
  public static Notify parse(String payload) throws JSONException {
    if (payload != null) {
      JSONObject j = new JSONObject(payload);
      RenderBehavior renderBehavior = null;
      JSONObject renderBehaviorObj = optJsonObject(j, "renderBehavior");
      if (renderBehaviorObj != null) {
        boolean playEarcon = optBoolean(renderBehaviorObj, "playEarcon", Boolean.valueOf(false));
        boolean displayLed = optBoolean(renderBehaviorObj, "displayLed", Boolean.valueOf(false));
        renderBehavior = new RenderBehavior(playEarcon, displayLed);
      }
      return new Notify(payload, renderBehavior);
    }
    return null;
  }

  /**
   * Immutable pair of the playEarcon and displayLed flags.
   */
  public static class RenderBehavior {
    private final boolean playEarcon;
    private final boolean displayLed;

    public RenderBehavior(boolean playEarcon, boolean displayLed) {
      this.playEarcon = playEarcon;
      this.displayLed = displayLed;
    }
  }
}
