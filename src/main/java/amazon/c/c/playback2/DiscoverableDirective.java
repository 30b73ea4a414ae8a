/*
 * Builds a Discoverable directive from an outer envelope. The inner payload, taken from the
 * envelope's command, supplies the required discoverable flag and the integer timeout, while
 * ClusterInfo is read from the outer envelope itself. The outer text is parsed twice, once inside
 * extractPayload and once here.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverableDirective extends SpotifyDirective {
    private final boolean discoverable;
    private final int timeout;

    public DiscoverableDirective(String payload, boolean discoverable, int timeout, ClusterInfo clusterInfo) {
        super("Discoverable", payload, clusterInfo);
        this.discoverable = discoverable;
        this.timeout = timeout;
    }

    public static DiscoverableDirective fromJson(String outerPayload) throws JSONException {
        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        boolean discoverable = root.getBoolean("discoverable");
        int timeout = root.getInt("timeout");
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new DiscoverableDirective(payload, discoverable, timeout, clusterInfo);
    }
}
