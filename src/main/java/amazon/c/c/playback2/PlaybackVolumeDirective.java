/*
 * Builds a SetVolume directive in the SpotifyDirective family, taking the volume from the inner
 * payload and ClusterInfo from the outer envelope.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackVolumeDirective extends SpotifyDirective {
    private final int volume;

    public PlaybackVolumeDirective(String payload, int volume, ClusterInfo clusterInfo) {
        super("SetVolume", payload, clusterInfo);
        this.volume = volume;
    }

    public static PlaybackVolumeDirective fromJson(String outerPayload) throws JSONException {
        String payload = SpotifyDirective.extractPayload(outerPayload);
        JSONObject root = new JSONObject(payload);
        JSONObject outerRoot = new JSONObject(outerPayload);

        // The volume arrives as a string and is parsed, so "40" becomes 40; a non-numeric value
        // throws NumberFormatException.
        int volume = Integer.parseInt(root.getString("volume"));
        ClusterInfo clusterInfo = ClusterInfo.fromJson(outerRoot);

        return new PlaybackVolumeDirective(payload, volume, clusterInfo);
    }
}
