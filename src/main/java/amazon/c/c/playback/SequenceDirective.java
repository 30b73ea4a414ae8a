/*
 * Shared base for sequence directives such as StoreSequence and AppendSequence. It holds a
 * sequence token and a fixed-size list of media items backed by the given array.
 */
package amazon.c.c.playback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optJsonArray;

public abstract class SequenceDirective extends MediaPlayerDirective {
  private String name;
  private final String sequenceToken;
  private final List<MediaItem> mediaItems;

  public SequenceDirective(
      String name, String payload, String sequenceToken, MediaItem[] mediaItems) {
    super(name, payload);
    this.name = name;

    this.sequenceToken = sequenceToken;
    this.mediaItems = Arrays.asList(mediaItems);
  }

  /**
   * Parses each entry of mediaItems in array order through MediaItem.parse; an entry that is not
   * an object makes getJSONObject throw JSONException.
   */
  static MediaItem[] parseMediaItems(JSONObject j) throws JSONException {
    JSONArray mediaItems = optJsonArray(j, "mediaItems");
    MediaItem[] mediaItemList = new MediaItem[mediaItems.length()];
    for (int i = 0; i < mediaItems.length(); i++) {
      mediaItemList[i] = MediaItem.parse(mediaItems.getJSONObject(i));
    }
    return mediaItemList;
  }

  @Override
  public String getSecondary() {
    return name;
  }
}
