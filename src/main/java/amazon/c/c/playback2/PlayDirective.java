/*
 * Builds a Play directive from an outer envelope. The play behavior and an optional notificationId
 * come from the inner payload, ClusterInfo comes from the envelope, and the inner text is stored
 * as the payload.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;
import amazon.c.c.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDirective extends PlaybackDirective {
    private final String notificationId;

    public PlayDirective(String outerPayload, PlayBehavior playBehavior, String notificationId, ClusterInfo clusterInfo) {
        super("Play", outerPayload, playBehavior, clusterInfo);
        this.notificationId = notificationId;
    }

    public static PlayDirective fromJson(String outerPayload) throws JSONException {
        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        PlayBehavior playBehavior = PlaybackDirective.parsePlayBehavior(root);
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        // notificationId is read through JsonUtils.optStringOrNull rather than getString, unlike
        // the required playBehavior.
        String notificationId = JsonUtils.optStringOrNull(root, "notificationId");

        return new PlayDirective(payload, playBehavior, notificationId, clusterInfo);
    }
}
