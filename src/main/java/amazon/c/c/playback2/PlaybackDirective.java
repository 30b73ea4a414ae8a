/*
 * Shared base for commands that carry a play behavior alongside the name, payload and ClusterInfo
 * kept by SpotifyDirective.
 */
package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaybackDirective extends SpotifyDirective {

    public static enum PlayBehavior {
        REPLACE_PREVIOUS,
        WAIT_FOR_PREVIOUS_TO_COMPLETE
    }

    private final PlayBehavior playBehavior;

    public PlaybackDirective(String name, String outerPayload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
        super(name, outerPayload, clusterInfo);
        this.playBehavior = playBehavior;
    }

    /**
     * valueOf needs an exact, case-sensitive match, so "REPLACE_PREVIOUS" parses but
     * "replace_previous" throws IllegalArgumentException.
     */
    static PlayBehavior parsePlayBehavior(JSONObject root) throws JSONException {
        return PlayBehavior.valueOf(root.getString("playBehavior"));
    }
}
