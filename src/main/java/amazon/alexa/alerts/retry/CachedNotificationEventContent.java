/*
 * Read-only holder for one cached notification event: the id, namespace, name and payload it is
 * built with.
 */
package amazon.alexa.alerts.retry;

public class CachedNotificationEventContent {
    /**
     * RetryScheduler uses this id as the retry key and deletes the cached event under it once
     * sending succeeds.
     */
    private long mId;
    private String mNamespace;
    private String mName;
    private String mPayload;

    public CachedNotificationEventContent(long id, String namespace, String name, String payload) {
        mId = id;
        mNamespace = namespace;
        mName = name;
        mPayload = payload;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getPayload() {
        return mPayload;
    }
}
