/*
 * Models one media item as a token, optional card data and a list of streams, each stream being a
 * type and a URL. parse builds the item from JSON and turns the streams array into Stream objects
 * through Stream.parse, where StreamType.fromName maps the type string.
 */
package amazon.c.c.playback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optJsonArray;
import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class MediaItem {
  private final String token;
  private final List<Stream> streams;
  private final String cardData;

  MediaItem(String token, String cardData, Stream[] streams) {
    this.token = token;
    this.cardData = cardData;
    // Arrays.asList wraps the array as a fixed-size list backed by it, so add or remove on streams
    // throws UnsupportedOperationException.
    this.streams = Arrays.asList(streams);
  }

  public static MediaItem parse(JSONObject j) throws JSONException {
    String token = optStringOrNull(j, "mediaItemToken");
    Stream[] streams = parseStreams(optJsonArray(j, "streams"));
    String cardData = optStringOrNull(j, "cardData");
    return new MediaItem(token, cardData, streams);
  }

  private static Stream[] parseStreams(JSONArray array) throws JSONException {
    // A null array becomes a zero-length array rather than null, so the constructor's
    // Arrays.asList always gets an array.
    if (array == null) {
      return new Stream[0];
    }
    Stream[] streams = new Stream[array.length()];
    for (int i = 0; i < array.length(); i++) {
      streams[i] = Stream.parse(array.getJSONObject(i));
    }
    return streams;
  }

  public static class Stream {
    private final StreamType type;
    private final String url;

    Stream(StreamType type, String url) {
      this.type = type;
      this.url = url;
    }

    public static Stream parse(JSONObject j) throws JSONException {
      StreamType type = StreamType.fromName(optStringOrNull(j, "streamType"));
      String url = optStringOrNull(j, "url");
      return new Stream(type, url);
    }

    public enum StreamType {
      AUDIO,
      VIDEO;

      /**
       * Matches ignoring case, so "audio" or "Audio" gives AUDIO; unknown names and null return
       * null instead of throwing.
       */
      public static StreamType fromName(String name) {
        for (StreamType value : values()) {
          if (value.name().equalsIgnoreCase(name)) {
            return value;
          }
        }
        return null;
      }
    }
  }
}
