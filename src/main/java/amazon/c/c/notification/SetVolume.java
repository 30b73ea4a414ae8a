/*
 * Parses a SetVolume directive into an adjustment type string and a volume value, keeping the raw
 * payload.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optLong;
import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class SetVolume extends NotificationsDirective {
  private final String adjustmentType;
  private final long volume;

  /**
   * The superclass is built before the checks, but a null payload or adjustmentType still ends
   * construction with IllegalArgumentException. parse therefore fails this way whenever
   * optStringOrNull yields null for adjustmentType.
   */
  public SetVolume(String payload, String adjustmentType, long volume) {
    super("SetVolume", payload);
    if (payload == null || adjustmentType == null) {
      throw new IllegalArgumentException();
    }
    this.adjustmentType = adjustmentType;
    this.volume = volume;
  }

  public static SetVolume parse(String payload) throws JSONException {
    if (payload == null) {
      throw new IllegalArgumentException();
    }
    JSONObject j = new JSONObject(payload);
    String adjustmentType = optStringOrNull(j, "adjustmentType");
    // The volume falls back to zero through the Long passed as optLong's default.
    long volume = optLong(j, "volume", new Long(0));
    return new SetVolume(payload, adjustmentType, volume);
  }

  public String getAdjustmentType() {
    return adjustmentType;
  }

  public long getVolume() {
    return volume;
  }
}
