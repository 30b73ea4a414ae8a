/*
 * Parses a StoreSequence directive: a sequence token, one page token and the media items of that
 * page.
 */
package amazon.c.c.playback;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class StoreSequence extends SequenceDirective {
  private final String pageToken;

  public StoreSequence(
      String payload, String sequenceToken, String pageToken, MediaItem[] mediaItems) {
    super("StoreSequence", payload, sequenceToken, mediaItems);
    this.pageToken = pageToken;
  }

  /**
   * Token fields are read as strings, and the item array comes from the shared
   * SequenceDirective.parseMediaItems, keeping items in payload order.
   */
  public static StoreSequence parse(String payload) throws JSONException {
    JSONObject j = new JSONObject(payload);
    String sequenceToken = optStringOrNull(j, "sequenceToken");
    String pageToken = optStringOrNull(j, "pageToken");
    MediaItem[] mediaItems = parseMediaItems(j);
    return new StoreSequence(payload, sequenceToken, pageToken, mediaItems);
  }
}
