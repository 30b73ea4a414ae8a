package amazon.alexa.alerts.model;

/**
 * Immutable pair. The constructor takes the Alexa id first and the client id second, the opposite
 * of the field order.
 */
public class RetainedTimedEvent {
    private final String mClientId;
    private final String mId;

    /**
     * Constructor.
     *
     * @param id Alexa id of the timed event.
     * @param clientId Client id of the timed event.
     */
    public RetainedTimedEvent(final String id, final String clientId) {
        mId = id;
        mClientId = clientId;
    }

    /**
     * Get client id of the timed event.
     *
     * @return client id
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Get alexa id of the timed event.
     *
     * @return alexa id
     */
    public String getNotificationId() {
        return mId;
    }
}
