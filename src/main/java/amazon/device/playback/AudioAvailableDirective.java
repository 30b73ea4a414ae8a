/*
 * Parses an AudioAvailable payload for the WHAPlayer namespace into an immutable directive.
 * fromJson reads each string field through JsonUtils, so absent or null fields become null; it
 * defaults the playback offset to 0 and builds ClusterInfo only when that object is present. It
 * also maps three behavior strings onto enums. A behavior string that matches no constant name
 * exactly becomes null rather than throwing, because the is...Behavior checks run before valueOf.
 * The raw payload is passed as the directive id, with version "1".
 */
package amazon.device.playback;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.directive.model.ClusterInfo;
import amazon.c.c.json.JsonUtils;

public class AudioAvailableDirective extends WHAPlayerDirective {

    public enum PlayBehavior {
        REPLACE_ALL,
        ENQUEUE,
        REPLACE_ENQUEUED;
    }

    /**
     * Exact, case-sensitive match against the constant names, so null or "enqueue" gives false.
     * This guards the valueOf call in fromJson, which would throw IllegalArgumentException on an
     * unknown name.
     */
    public static boolean isPlayBehavior(String playBehavior) {
        boolean isPlayBehavior = false;
        for (PlayBehavior behavior : PlayBehavior.values()) {
            if (behavior.name().equals(playBehavior)) {
                isPlayBehavior = true;
                break;
            }
        }
        return isPlayBehavior;
    }

    /**
     * Same exact-name check as isPlayBehavior, applied to InterruptedBehavior.
     */
    public static boolean isInterruptedBehavior(String interruptedBehavior) {
        boolean isInterruptedBehavior = false;
        for (InterruptedBehavior behavior : InterruptedBehavior.values()) {
            if (behavior.name().equals(interruptedBehavior)) {
                isInterruptedBehavior = true;
                break;
            }
        }
        return isInterruptedBehavior;
    }

    public static boolean isContentFocusBehavior(String contentFocusBehavior) {
        boolean isContentFocusBehavior = false;
        for (ContentFocusBehavior behavior : ContentFocusBehavior.values()) {
            if (behavior.name().equals(contentFocusBehavior)) {
                isContentFocusBehavior = true;
                break;
            }
        }
        return isContentFocusBehavior;
    }

    public enum ContentFocusBehavior {
        ACQUIRE,
        CLEAR
    }

    public enum InterruptedBehavior {
        PAUSE,
        ATTENUATE
    }

    private final String uri;
    private final String actionId;
    private final String contentToken;
    private final String clientId;
    private final String sessionId;
    private final ClusterInfo clusterInfo;
    private final PlayBehavior playBehavior;
    private final InterruptedBehavior interruptedBehavior;
    /**
     * Primitive, so an absent offset can't be null; fromJson stores 0 in that case.
     */
    private final long offsetInMilliseconds;
    private final String alexaInterface;
    private final ContentFocusBehavior contentFocusBehavior;

    public AudioAvailableDirective(String directiveId,
                                   String uri,
                                   String actionId,
                                   String contentToken,
                                   String clientId,
                                   String sessionId,
                                   ClusterInfo clusterInfo,
                                   PlayBehavior playBehavior,
                                   InterruptedBehavior interruptedBehavior,
                                   long offsetInMilliseconds,
                                   String alexaInterface,
                                   ContentFocusBehavior contentFocusBehavior) {
        // Every instance gets the same action and version "1"; only the id varies.
        super("AudioAvailable", directiveId, "1");
        this.uri = uri;
        this.actionId = actionId;
        this.contentToken = contentToken;
        this.clientId = clientId;
        this.sessionId = sessionId;
        this.clusterInfo = clusterInfo;
        this.playBehavior = playBehavior;
        this.interruptedBehavior = interruptedBehavior;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.alexaInterface = alexaInterface;
        this.contentFocusBehavior = contentFocusBehavior;
    }

    public static AudioAvailableDirective fromJson(String payload) throws JSONException {
        // A payload that isn't a JSON object makes this constructor throw JSONException before any
        // field is read.
        JSONObject jsonObject = new JSONObject(payload);

        String uri = JsonUtils.optStringOrNull(jsonObject, "uri");
        String actionId = JsonUtils.optStringOrNull(jsonObject, "actionId");
        String contentToken = JsonUtils.optStringOrNull(jsonObject, "contentToken");
        String clientId = JsonUtils.optStringOrNull(jsonObject, "clientId");
        String sessionId = JsonUtils.optStringOrNull(jsonObject, "sessionId");
        // optLong returns a Long that is unboxed here; the 0L default keeps that unboxing from
        // ever meeting null. A non-numeric offset throws JSONException.
        long offsetInMilliseconds = JsonUtils.optLong(jsonObject, "offsetInMilliseconds", 0L);
        String alexaInterface = JsonUtils.optStringOrNull(jsonObject, "alexaInterface");

        ClusterInfo clusterInfo = null;
        // An absent or JSON null clusterInfo leaves clusterInfo null, while a value that isn't an
        // object throws JSONException.
        JSONObject clusterInfoJson = JsonUtils.optJsonObject(jsonObject, "clusterInfo");
        if (clusterInfoJson != null) {
            clusterInfo = ClusterInfo.fromJson(clusterInfoJson);
        }

        String playBehaviorString = JsonUtils.optStringOrNull(jsonObject, "playBehavior");
        // e.g. "ENQUEUE" yields PlayBehavior.ENQUEUE, while "enqueue" or a missing field yields
        // null.
        PlayBehavior playBehavior = isPlayBehavior(playBehaviorString) ? PlayBehavior.valueOf(playBehaviorString) : null;

        String interruptedBehaviorString = JsonUtils.optStringOrNull(jsonObject, "interruptedBehavior");
        InterruptedBehavior interruptedBehavior = isInterruptedBehavior(interruptedBehaviorString) ? InterruptedBehavior.valueOf(interruptedBehaviorString) : null;

        String contentFocusBehaviorString = JsonUtils.optStringOrNull(jsonObject, "contentFocusBehavior");
        ContentFocusBehavior contentFocusBehavior = isContentFocusBehavior(contentFocusBehaviorString) ? ContentFocusBehavior.valueOf(contentFocusBehaviorString) : null;

        // The full payload text becomes the id, so two payloads with identical text produce
        // identical id strings.
        return new AudioAvailableDirective(
                payload,
                uri,
                actionId,
                contentToken,
                clientId,
                sessionId,
                clusterInfo,
                playBehavior,
                interruptedBehavior,
                offsetInMilliseconds,
                alexaInterface,
                contentFocusBehavior);
    }
}
