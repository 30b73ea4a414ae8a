package amazon.alexa.alerts.model;

import amazon.directive.model.CompositeKey;

/**
 * Base class that represents the payload for every directive and event.
 */
public abstract class NotificationsAppPayload {

    /**
     * The payload version.
     */
    private String mPayloadVersion;

    /**
     * The name of the directive
     */
    private String mDirectiveName;

    /**
     * utterance ID
     */
    private String mUtteranceId;

    /**
     * grouping key
     */
    private CompositeKey mDirective;

    /**
     * sequence ID
     */
    private String mSequenceId;

    /**
     * directive identifier
     */
    private String mDirectiveId;

    /**
     * Gets the grouping key.
     *
     * @return the grouping key
     */
    public CompositeKey getDirective() {
        // All fields start null, and the setters store values as given, with no checks. The
        // CompositeKey itself is returned, not a copy.
        return mDirective;
    }

    /**
     * Gets the directive identifier.
     *
     * @return the directive identifier
     */
    public String getDirectiveId() {
        return mDirectiveId;
    }

    /**
     * Gets the name of the directive.
     *
     * @return the name of the directive
     */
    public String getDirectiveName() {
        return mDirectiveName;
    }

    /**
     * Gets the payload version.
     *
     * @return the payload version
     */
    public String getPayloadVersion() {
        return mPayloadVersion;
    }

    /**
     * Gets the sequence id.
     *
     * @return the sequence id
     */
    public String getSequenceId() {
        return mSequenceId;
    }

    /**
     * Gets the utterance id
     *
     * @return the utterance id
     */
    public String getUtteranceId() {
        return mUtteranceId;
    }

    /**
     * Sets the grouping key.
     *
     * @param directive the grouping key
     */
    public void setDirective(final CompositeKey directive) {
        // Subclasses inherit these fields. ShowNotificationPayload adds only the notification
        // model and the display flag.
        mDirective = directive;
    }

    /**
     * Sets the directive identifier.
     *
     * @param directiveId the directive identifier
     */
    public void setDirectiveId(final String directiveId) {
        mDirectiveId = directiveId;
    }

    /**
     * Sets the name of the directive.
     *
     * @param directiveName the name of the directive
     */
    public void setDirectiveName(final String directiveName) {
        mDirectiveName = directiveName;
    }

    /**
     * Sets the payload version.
     *
     * @param payloadVersion the payload version
     */
    public void setPayloadVersion(final String payloadVersion) {
        // Stored as a plain string, with no format check or version comparison here.
        mPayloadVersion = payloadVersion;
    }

    /**
     * Sets the sequence id.
     *
     * @param sequenceId the sequence id
     */
    public void setSequenceId(final String sequenceId) {
        mSequenceId = sequenceId;
    }

    /**
     * Sets the utterance id
     *
     * @param utteranceId the utterance id
     */
    public void setUtteranceId(final String utteranceId) {
        mUtteranceId = utteranceId;
    }

    /**
     * There is no equals or hashCode override, so two payloads compare by identity even when every
     * field matches.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null'. The key prints
        // through its own toString.
        return "NotificationsAppPayload{" +
                "mPayloadVersion='" + mPayloadVersion + '\'' +
                ", mDirectiveName='" + mDirectiveName + '\'' +
                ", mUtteranceId='" + mUtteranceId + '\'' +
                ", mDirective=" + mDirective +
                ", mSequenceId='" + mSequenceId + '\'' +
                ", mDirectiveId='" + mDirectiveId + '\'' +
                '}';
    }
}
