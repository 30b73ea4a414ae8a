/*
 * Parses a PlayItem directive naming a sequence, the media item to play in it and an offset in
 * milliseconds.
 */
package amazon.c.c.playback;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optLong;
import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class PlayItem extends MediaPlayerDirective {
  private final String sequenceToken;
  private final String mediaItemToken;
  private final long offsetInMilliseconds;

  public PlayItem(
      String payload, String sequenceToken, String mediaItemToken, long offsetInMilliseconds) {
    super("PlayItem", payload);
    this.sequenceToken = sequenceToken;
    this.mediaItemToken = mediaItemToken;
    this.offsetInMilliseconds = offsetInMilliseconds;
  }

  public static PlayItem parse(String payload) throws JSONException {
    JSONObject j = new JSONObject(payload);
    String sequenceToken = optStringOrNull(j, "sequenceToken");
    String mediaItemToken = optStringOrNull(j, "mediaItemToken");
    // The offset falls back to the 0L given to optLong.
    long offsetInMilliseconds = optLong(j, "offsetInMilliseconds", 0L);
    return new PlayItem(payload, sequenceToken, mediaItemToken, offsetInMilliseconds);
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
