/*
 * Builds a Previous directive by the same steps as Next and Pause. It parses the outer envelope
 * first for ClusterInfo, then unwraps the inner payload for the required play behavior; the inner
 * text is what the directive keeps.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousDirective extends PlaybackDirective {

    public PreviousDirective(String outerPayload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
        super("Previous", outerPayload, playBehavior, clusterInfo);
    }

    public static PreviousDirective fromJson(String outerPayload) throws JSONException {
        JSONObject outerRoot = new JSONObject(outerPayload);

        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);

        PlayBehavior playBehavior = PlaybackDirective.parsePlayBehavior(root);
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new PreviousDirective(payload, playBehavior, clusterInfo);
    }
}
