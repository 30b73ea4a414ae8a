/*
 * Follows the same parse path as the other playback commands, under the name Pause: extractPayload
 * unwraps the inner payload, parsePlayBehavior reads its playBehavior, ClusterInfo is read from
 * the outer envelope, and the inner text is what gets stored.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PauseDirective extends PlaybackDirective {

    public PauseDirective(String outerPayload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
        super("Pause", outerPayload, playBehavior, clusterInfo);
    }

    public static PauseDirective fromJson(String outerPayload) throws JSONException {

        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        PlayBehavior playBehavior = PlaybackDirective.parsePlayBehavior(root);
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new PauseDirective(payload, playBehavior, clusterInfo);

    }
}
