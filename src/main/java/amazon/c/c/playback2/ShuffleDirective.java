/*
 * Builds a Shuffle directive. extractPayload pulls the inner payload from the envelope's command,
 * its required "shuffle" boolean becomes the flag, and ClusterInfo is read from the outer
 * envelope; a missing flag throws JSONException.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuffleDirective extends SpotifyDirective {
    private final boolean shuffle;

    public ShuffleDirective(String payload, boolean shuffle, ClusterInfo clusterInfo) {
        super("Shuffle", payload, clusterInfo);
        this.shuffle = shuffle;
    }

    public static ShuffleDirective fromJson(String outerPayload) throws JSONException {
        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        boolean shuffle = root.getBoolean("shuffle");
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new ShuffleDirective(payload, shuffle, clusterInfo);
    }
}
