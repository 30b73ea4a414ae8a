/*
 * Works out the request id string to attach to a call: it either passes an incoming id through or
 * derives a new one from it. getOrCreateRequestId splits the incoming id on dots into the
 * root.depth.tag.uniqueId shape that RequestIdentifier.toString writes. Each private create helper
 * builds a RequestIdentifier one level deeper than the incoming depth, with a fresh unique id from
 * generateId. An id already issued for this sourceIdentifier comes back unchanged, and a missing
 * or malformed one starts a new root at depth 0.
 */
package amazon.device.requestid;

import android.text.TextUtils;
import android.util.Log;

public class RequestIdFactory {

    private static final String TAG = RequestIdFactory.class.getSimpleName();

    private static RequestIdentifier createRequestId(String sourceIdentifier) {
        return new RequestIdentifier(sourceIdentifier);
    }

    /**
     * Used when the incoming id is a single token, which becomes both root and tag; the result has
     * depth 1 because the caller passes 0.
     */
    private static RequestIdentifier createChildId(String sourceIdentifier,
                                                   String root,
                                                   int depth) {
        String uniqueId = RequestIdentifier.generateId(sourceIdentifier);
        return new RequestIdentifier(root, root, uniqueId, depth + 1);
    }

    /**
     * Keeps the incoming root and records the incoming unique id as tag, linking child to parent:
     * e.g. "r.2.t.X" from another source gives "r.3.X.src_<uuid>_<millis>".
     */
    private static RequestIdentifier createIdWithParts(String sourceIdentifier,
                                                       String root,
                                                       String tag,
                                                       int depth) {
        String uniqueId = RequestIdentifier.generateId(sourceIdentifier);
        return new RequestIdentifier(root, tag, uniqueId, depth + 1);
    }

    private static RequestIdentifier createNestedId(String sourceIdentifier,
                                                    String tag,
                                                    int depthInRequestId) {
        String uniqueId = RequestIdentifier.generateId(sourceIdentifier);
        return new RequestIdentifier(tag, tag, uniqueId, depthInRequestId + 1);
    }

    private static RequestIdentifier createSiblingId(String sourceIdentifier,
                                                     String tag,
                                                     int depthInRequestId) {
        String uniqueId = RequestIdentifier.generateId(sourceIdentifier);
        return new RequestIdentifier(tag, tag, uniqueId, depthInRequestId + 1);
    }

    /**
     * The parts array here is never four long. e.g. "abc" gives a child of root "abc" at depth 1,
     * while "a.b" or "a.b.c" is discarded in favour of a new root.
     */
    private static RequestIdentifier createIdFromParts(String sourceIdentifier, String[] parts) {
        RequestIdentifier id;
        if (RequestIdentifier.hasOnePart(parts)) {
            id = createChildId(sourceIdentifier, parts[0], 0);
        } else {
            id = createRequestId(sourceIdentifier);
        }
        return id;
    }

    public static String getOrCreateRequestId(String requestId, String sourceIdentifier) {
        String modifiedId;
        if(requestId != null && !requestId.isEmpty()) {
            String[] parts = requestId.split("\\.");
            RequestIdentifier id;
            if(!RequestIdentifier.hasFourParts(parts)) {
                id = createIdFromParts(sourceIdentifier, parts);
            } else if (RequestIdentifier.matchesRoot(parts, sourceIdentifier)) {
                return requestId;
            } else {
                id = resolveRequestId(sourceIdentifier, parts);
            }
            modifiedId = id.toString();
        } else {
            modifiedId = createRequestId(sourceIdentifier).toString();
        }
        return modifiedId;
    }

    /**
     * A non-numeric or out-of-range depth is logged and treated as 0, so the derived id gets depth
     * 1 instead of the call failing.
     */
    private static int parseDepth(String depthInRequestIdentifer) {
        int depthInIncomingRequestId;
        try {
            depthInIncomingRequestId = Integer.parseInt(depthInRequestIdentifer);
        } catch (java.lang.NumberFormatException ex) {
            Log.e(TAG, "Depth in incoming requestId is not a number,setting the incoming depth to zero by default");
            depthInIncomingRequestId = 0;
        }
        return depthInIncomingRequestId;
    }

    private static RequestIdentifier resolveRequestId(String sourceIdentifier,
                                                      String[] parts) {
        RequestIdentifier id;
        // parts[1] holds the depth in the root.depth.tag.uniqueId layout, and parts[3] the
        // uniqueId.
        int depthInIncomingRequestId = parseDepth(parts[1]);
        // An empty root segment, as in ".2.t.X", starts a new chain whose root and tag are both
        // the incoming uniqueId, at the incoming depth plus one.
        if (TextUtils.isEmpty(parts[0])) {
            if (TextUtils.isEmpty(parts[3])) {
                id = createRequestId(sourceIdentifier);
            } else {
                id = createNestedId(sourceIdentifier, parts[3], depthInIncomingRequestId);
            }
        } else {
            if (TextUtils.isEmpty(parts[3])) {
                id = createSiblingId(sourceIdentifier, parts[3], depthInIncomingRequestId);
            } else {
                id = createIdWithParts(sourceIdentifier,
                        parts[0],
                        parts[3],
                        depthInIncomingRequestId);
            }
        }
        return id;
    }
}
