/*
 * Parses a ClearQueue payload in the AudioPlayer namespace into an optional clear behavior and
 * cluster info, keeping the raw payload text alongside the parsed fields.
 */
package amazon.directive.model.audio;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;
import amazon.directive.model.ClusterInfo;

/**
 * This object represents a received ClearQueue directive.
 */
public class ClearQueueDirective extends AudioPlayerDirective {
    private final ClearBehavior clearBehavior;
    private final ClusterInfo clientContext;

    public ClearQueueDirective(final String payload, final ClearBehavior clearBehavior, final ClusterInfo clientContext) {
        super("ClearQueue", payload);
        this.clearBehavior = clearBehavior;
        this.clientContext = clientContext;
    }

    /**
     * Text that is not a JSON object throws JSONException from the JSONObject constructor.
     */
    public static ClearQueueDirective fromJson(final String payload) throws JSONException {
        final JSONObject jsonPayload = new JSONObject(payload);
        final String rawClearBehavior = JsonUtils.optStringOrNull(jsonPayload, "clearBehavior");
        // A missing or empty "clearBehavior" gives null, while any other text must match a
        // constant name exactly, e.g. "CLEAR_ALL", or valueOf throws IllegalArgumentException.
        final ClearBehavior clearBehavior = !TextUtils.isEmpty(rawClearBehavior) ? ClearBehavior.valueOf(rawClearBehavior) : null;
        final ClusterInfo clientContext = ClusterInfo.fromJson(jsonPayload);
        return new ClearQueueDirective(payload, clearBehavior, clientContext);
    }

    public enum ClearBehavior {
        CLEAR_ENQUEUED, CLEAR_ALL
    }
}
