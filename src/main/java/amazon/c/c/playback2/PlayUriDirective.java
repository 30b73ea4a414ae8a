/*
 * Builds a PlayURI directive. The envelope supplies ClusterInfo, and the inner payload under its
 * command supplies uri, index, offset, the play behavior and an optional notificationId.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayUriDirective extends PlaybackDirective {
    private final String uri;
    private final long index;
    private final long offset;
    private final String notificationId;

    public PlayUriDirective(final String outerPayload,
                            final PlayBehavior playBehavior,
                            final String uri,
                            final long index,
                            final long offset,
                            final String notificationId,
                            final ClusterInfo clusterInfo) {

        super("PlayURI", outerPayload, playBehavior, clusterInfo);
        this.uri = uri;
        this.index = index;
        this.offset = offset;
        this.notificationId = notificationId;
    }

    /**
     * The outer text is parsed here for ClusterInfo and again inside extractPayload.
     */
    public static PlayUriDirective fromJson(String jsonString) throws JSONException {
        JSONObject root = new JSONObject(jsonString);
        String payload = SpotifyDirective.extractPayload(jsonString);
        JSONObject payloadRoot = new JSONObject(payload);
        String uri = payloadRoot.getString("uri");
        // index and offset arrive as JSON strings and go through Integer.parseInt before widening
        // to long. For example, "3" gives 3, while a non-numeric string or one beyond the int
        // range throws NumberFormatException rather than JSONException.
        long index = Integer.parseInt(payloadRoot.getString("index"));
        long offset = Integer.parseInt(payloadRoot.getString("offset"));
        String notificationId = JsonUtils.optStringOrNull(payloadRoot, "notificationId");
        PlayBehavior playBehavior = PlaybackDirective.parsePlayBehavior(payloadRoot);
        ClusterInfo clusterInfo = ClusterInfo.fromJson(root);
        return new PlayUriDirective(payload, playBehavior, uri, index, offset, notificationId, clusterInfo);
    }
}
