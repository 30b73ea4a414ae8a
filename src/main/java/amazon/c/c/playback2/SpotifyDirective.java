package amazon.c.c.playback2;

import amazon.directive.model.ClusterInfo;
import amazon.directive.model.CompositeKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for directives in the Spotify namespace; clusterInfo stays null when built through the
 * two-argument constructor.
 */
public class SpotifyDirective extends CompositeKey {
    private final ClusterInfo clusterInfo;

    /**
     * Base class for all Spotify directives. This constructor invokes
     * {@link #SpotifyDirective(String, String, ClusterInfo)}
     * with {@code clusterInfo} initialized to null.
     *
     * @param name
     *         name of the directive
     * @param outerPayload
     *         payload of the directive
     */
    public SpotifyDirective(String name, String outerPayload) {
        this(name, outerPayload, null);
    }

    /**
     * Base class for all Spotify directives.
     *
     * @param name
     *         name of the directive
     * @param outerPayload
     *         payload of the directive
     * @param clusterInfo
     *         cluster info of the directive
     */
    public SpotifyDirective(String name, String outerPayload, ClusterInfo clusterInfo) {
        super("Spotify", name, outerPayload);
        this.clusterInfo = clusterInfo;
    }

    // Returns the inner payload stored under "command" in the outer JSON.
    public static String extractPayload(String outerPayload) throws JSONException {
        // For {"command":{"payload":"{\"repeat\":true}"}} this returns the text {"repeat":true}. A
        // missing command or payload throws JSONException.
        JSONObject outerRoot = new JSONObject(outerPayload);
        JSONObject command = outerRoot.getJSONObject("command");
        String payload = command.getString("payload");
        return payload;
    }
}
