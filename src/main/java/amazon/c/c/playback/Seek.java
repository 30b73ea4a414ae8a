/*
 * Parses a Seek directive into a seek type string and an offset in milliseconds.
 */
package amazon.c.c.playback;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optLong;
import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class Seek extends MediaPlayerDirective {
  private final String seekType;
  private final long offsetInMilliseconds;

  public Seek(String payload, String seekType, long offsetInMilliseconds) {
    super("Seek", payload);
    this.seekType = seekType;
    this.offsetInMilliseconds = offsetInMilliseconds;
  }

  public static Seek parse(String payload) throws JSONException {
    JSONObject j = new JSONObject(payload);
    String seekType = optStringOrNull(j, "seekType");
    // The offset uses 0L as optLong's fallback.
    long offsetInMilliseconds = optLong(j, "offsetInMilliseconds", 0L);
    return new Seek(payload, seekType, offsetInMilliseconds);
  }

  @Override
  public boolean equals(Object object) {
    return super.equals(object);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
