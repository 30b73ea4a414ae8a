/*
 * Builds a Seek directive from the inner payload's offset and the outer envelope's ClusterInfo.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SeekDirective extends SpotifyDirective {
    private final long offset;

    public SeekDirective(String payload, long offset, ClusterInfo clusterInfo) {
        super("Seek", payload, clusterInfo);
        this.offset = offset;
    }

    public static SeekDirective fromJson(String outerPayload) throws JSONException {
        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        // The offset is sent as a string of milliseconds and parsed to long, so "90000" becomes
        // 90000. A missing key throws JSONException, and a non-numeric one throws
        // NumberFormatException.
        long offset = Long.parseLong(root.getString("offsetInMilliseconds"));
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new SeekDirective(payload, offset, clusterInfo);
    }
}
