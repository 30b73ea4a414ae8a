/*
 * Holds one request id as root, depth, tag and uniqueId, and writes it out as
 * root.depth.tag.uniqueId, the dotted form RequestIdFactory splits back apart. The static helpers
 * let the factory create unique ids and classify a split id.
 */
package amazon.device.requestid;

import android.text.TextUtils;

import java.util.UUID;

public class RequestIdentifier {

    private String uniqueId;

    private String root;

    private String tag;

    private int depth;

    /**
     * Starts a new root whose own uniqueId doubles as root, producing text like "U.0..U", which
     * splits into four parts with an empty tag.
     */
    public RequestIdentifier(String sourceIdentifier) {
        this.uniqueId = generateId(sourceIdentifier);
        this.root = uniqueId;
        this.tag = "";
        this.depth = 0;
    }

    public RequestIdentifier(String root, String tag, String uniqueId, int depth) {
        this.root = root;
        this.tag = tag;
        this.uniqueId = uniqueId;
        this.depth = depth;
    }

    /**
     * UUID text uses hyphens, so the result has three underscore-separated pieces only while
     * sourceIdentifier has no underscore, which matchesRoot relies on. A dot in sourceIdentifier
     * would break the four-part split.
     */
    protected static String generateId(String sourceIdentifier) {
        String uniqueId = sourceIdentifier
                                + "_"
                                + UUID.randomUUID().toString()
                                + "_"
                                + System.currentTimeMillis()
                                ;
        return uniqueId;
    }

    protected static boolean hasFourParts(String[] parts) {
        return 4 == parts.length;
    }

    /**
     * Reads parts[3] directly, so callers must check hasFourParts first.
     */
    protected static boolean matchesRoot(String[] parts, String sourceIdentifier) {
        boolean found = false;
        String part = parts[3];
        if(!TextUtils.isEmpty(part)) {
            String[] incomingRoot = part.split("\\_");
            if (3 == incomingRoot.length
                    && !TextUtils.isEmpty(incomingRoot[0])
                    && sourceIdentifier.equals(incomingRoot[0])) {
                found = true;
            }
        }
        return found;
    }

    protected static boolean hasOnePart(String[] parts) {
        return 1 == parts.length;
    }

    @Override
    public String toString() {
        String generatedId =
                new StringBuilder().append(root).append(".").
                append(depth).append(".").
                append(tag).append(".").
                append(uniqueId).toString();

        return generatedId;
    }
}
