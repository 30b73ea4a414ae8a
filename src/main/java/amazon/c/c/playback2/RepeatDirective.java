/*
 * Builds a Repeat directive. The inner payload must hold a boolean "repeat", or getBoolean throws
 * JSONException, and ClusterInfo comes from the outer envelope.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatDirective extends SpotifyDirective {
    private final boolean repeat;

    public RepeatDirective(String payload, boolean repeat, ClusterInfo clusterInfo) {
        super("Repeat", payload, clusterInfo);
        this.repeat = repeat;
    }

    public static RepeatDirective fromJson(String outerPayload) throws JSONException {
        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        // In org.json, getBoolean also accepts the strings "true" and "false" in any case.
        boolean repeat = root.getBoolean("repeat");
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new RepeatDirective(payload, repeat, clusterInfo);
    }
}
