/*
 * Parses an AppendSequence directive: a page of media items for a sequence, plus previous and next
 * page tokens.
 */
package amazon.c.c.playback;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class AppendSequence extends SequenceDirective {
  private final String previousPageToken;
  private final String nextPageToken;

  public AppendSequence(
      String payload,
      String sequenceToken,
      String previousPageToken,
      String nextPageToken,
      MediaItem[] mediaItems) {
    // The directive name passed up here is also what SequenceDirective.getSecondary returns.
    super("AppendSequence", payload, sequenceToken, mediaItems);
    this.previousPageToken = previousPageToken;
    this.nextPageToken = nextPageToken;
  }

  /**
   * Reads the three tokens as strings and hands the JSON object to
   * SequenceDirective.parseMediaItems, which parses each mediaItems entry in order; the raw
   * payload is kept alongside.
   */
  public static AppendSequence parse(String payload) throws JSONException {
    JSONObject j = new JSONObject(payload);
    String sequenceToken = optStringOrNull(j, "sequenceToken");
    String previousPageToken = optStringOrNull(j, "previousPageToken");
    String nextPageToken = optStringOrNull(j, "nextPageToken");
    MediaItem[] mediaItems = parseMediaItems(j);
    return new AppendSequence(
        payload, sequenceToken, previousPageToken, nextPageToken, mediaItems);
  }
}
