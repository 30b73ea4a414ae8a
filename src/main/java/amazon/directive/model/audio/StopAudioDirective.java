/*
 * Parses a Stop payload in the AudioPlayer namespace, keeping only cluster info read from it
 * alongside the raw payload text.
 */
package amazon.directive.model.audio;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.directive.model.ClusterInfo;

/**
 * This object represents a received Stop directive.
 */
public class StopAudioDirective extends AudioPlayerDirective {
    private final ClusterInfo clientContext;

    public StopAudioDirective(final String payload, final ClusterInfo clientContext) {
        super("Stop", payload);
        this.clientContext = clientContext;
    }

    public static StopAudioDirective fromJson(final String payload) throws JSONException {
        // Text that is not a JSON object throws JSONException, so no directive is built from it.
        JSONObject jsonPayload = new JSONObject(payload);
        final ClusterInfo clientContext = ClusterInfo.fromJson(jsonPayload);
        return new StopAudioDirective(payload, clientContext);
    }
}
