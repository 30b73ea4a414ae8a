/*
 * Parses a Compressed_Audio_Available command. fromJson unwraps the inner payload from the outer
 * envelope through the inherited extractPayload, reads its fields, and passes the inner payload,
 * not the outer text, to the constructor.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CompressedAudioAvailableDirective extends PlaybackDirective {

    private final String uri;
    private final String contentId;
    private final String actionId;
    private final long offset;

    public CompressedAudioAvailableDirective(String outerPayload, PlayBehavior playBehavior, String uri, String contentId, ClusterInfo clusterInfo, String actionId, long offset) {
        super("Compressed_Audio_Available", outerPayload, playBehavior, clusterInfo);
        this.uri = uri;
        this.offset = offset;
        this.contentId = contentId;
        this.actionId = actionId;
    }

    public static CompressedAudioAvailableDirective fromJson(String outerPayload) throws JSONException {
        String payload = extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        // uri, contentId, actionId and offset are required; getString and getLong throw
        // JSONException when any of them is missing.
        String uri = root.getString("uri");
        String contentId = root.getString("contentId");
        String actionId = root.getString("actionId");
        // Unlike the sibling playback directives, cluster info comes from the inner payload, where
        // "clusterInfo" is itself a JSON string that is parsed a second time.
        ClusterInfo clusterInfo = ClusterInfo.fromJson(new JSONObject(root.getString("clusterInfo")));
        long offset = root.getLong("offset");
        PlayBehavior playBehavior = PlaybackDirective.parsePlayBehavior(root);

        return new CompressedAudioAvailableDirective(payload, playBehavior, uri, contentId, clusterInfo, actionId, offset);
    }
}
