/*
 * Parses a SetMute directive carrying a single mute flag.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optBoolean;

public class SetMute extends NotificationsDirective {
  private final boolean mute;

  public SetMute(String payload, boolean mute) {
    super("SetMute", payload);
    this.mute = mute;
  }

  /**
   * Rejects a null payload with IllegalArgumentException before parsing; the flag falls back to
   * the false default given to optBoolean.
   */
  public static SetMute parse(String payload) throws JSONException {
    if (payload == null) {
      throw new IllegalArgumentException();
    }
    JSONObject j = new JSONObject(payload);
    boolean mute = optBoolean(j, "mute", Boolean.valueOf(false));
    return new SetMute(payload, mute);
  }
}
