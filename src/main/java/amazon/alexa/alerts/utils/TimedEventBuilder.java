/*
 * Collects the values for one TimedEvent through chained setters, each of which stores its
 * argument and returns this, and then createTimedEvent turns the current values into a new
 * TimedEvent. Every method is synchronized on the builder instance, so setters called from
 * different threads cannot interleave with a build, and each build sees one consistent set of
 * values. No setter checks or converts its input, and nothing is validated at build time. Fields
 * that were never set keep the Java defaults of null, zero or false, except the local state, which
 * starts as ON.
 */
package amazon.alexa.alerts.utils;

import amazon.alexa.alerts.model.Asset;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.model.TimedEventState;

import java.util.List;

/**
 * The Class TimedEventBuilder.
 */
public class TimedEventBuilder  {

    /**
     * Filled either by setNotificationId or by setFullId, whichever runs last.
     */
    private String mNotificationId;
    /**
     * Like mNotificationId, whichever of setClientId or setFullId runs last decides this value.
     */
    private String mClientId;
    private TimedEvent.EventType mType;
    private long mTimeInMillisec;
    /**
     * Kept separately from mTimeInMillisec; the builder never checks that the two trigger times
     * agree.
     */
    private String mTimeInISO8601;
    private String mUtcTimeOfDay;
    private String mAlertEarcon;
    private String mMusicalAlarmId;
    private String mMusicalAlarmProvider;
    private String mMusicalAlarmEntity;
    private boolean mCancelNextOccurrence;
    private TimedEvent.EventStatus mEventStatus;
    private long mVersion;
    private long mCreatedDate;
    /**
     * The only field with a non-default starting value, so an event built without calling
     * setLocalTimedEventState gets ON.
     */
    private TimedEventState mLocalTimedEventState = TimedEventState.ON;
    private String mRecurringPattern;
    private TimedEvent.EventStatus mInstanceState;
    private long mOriginalDurationMillisec;
    private String mLabel;
    /**
     * Holds the caller's list reference without copying it, so changes made to that list before
     * createTimedEvent are carried into the built event.
     */
    private List<Asset> mAssetList;
    private String mShortAlertAsset;
    private int mLoopCount;
    private int mLoopPauseMillis;
    private String mOriginalTime;
    private boolean mExpired;
    /**
     * Stored by reference like mAssetList, and null is kept as null.
     */
    private List<String> mRecurrenceRules;
    private String mReadableTextForRecurrenceRules;
    private String mPersonId;
    private String mPersonLabel;
    private String mLocationId;
    private String mLocationLabel;
    private String mTargetPersonType;
    private String mTargetPersonId;
    private String mTargetDeviceName;
    private String mAplPreRingingUrl;
    private String mAplRingingUrl;
    private boolean mRequiresFollowUp;
    private String mSecondaryText;


    /**
     * No field needs to be set before createTimedEvent, because none is checked.
     */
    public TimedEventBuilder() {
        // Default Constructor
    }

    /**
     * This method returns TimedEvent object.
     *
     */
    public synchronized TimedEvent createTimedEvent() {
        // The nineteen constructor arguments are matched by position only, so their order must
        // follow the TimedEvent constructor. Neighbouring strings such as mTimeInISO8601 and
        // mUtcTimeOfDay, or the ints mLoopCount and mLoopPauseMillis, would still compile if
        // swapped but would land in the wrong fields.
        final TimedEvent alertObj = new TimedEvent(mNotificationId, mClientId, mType,
                mTimeInMillisec, mTimeInISO8601, mUtcTimeOfDay, mAlertEarcon, mEventStatus, mVersion,
                mCreatedDate, mRecurringPattern, mInstanceState, mOriginalDurationMillisec, mLabel,
                mAssetList, mShortAlertAsset, mLoopCount, mLoopPauseMillis, mOriginalTime);

        // The other nineteen values go in through setters after construction. A new builder field
        // needs both a setter on this class and a matching line here, or its value is silently
        // dropped.
        alertObj.setLocalTimedEventState(mLocalTimedEventState);
        alertObj.setIsExpired(mExpired);
        alertObj.setMusicalAlarmId(mMusicalAlarmId);
        alertObj.setMusicalAlarmProvider(mMusicalAlarmProvider);
        alertObj.setMusicalAlarmEntity(mMusicalAlarmEntity);
        alertObj.setCancelNextOccurrence(mCancelNextOccurrence);
        alertObj.setRecurrenceRules(mRecurrenceRules);
        alertObj.setReadableTextForRecurrenceRules(mReadableTextForRecurrenceRules);
        alertObj.setPersonId(mPersonId);
        alertObj.setPersonLabel(mPersonLabel);
        alertObj.setLocationId(mLocationId);
        alertObj.setLocationLabel(mLocationLabel);
        alertObj.setTargetPersonType(mTargetPersonType);
        alertObj.setTargetPersonId(mTargetPersonId);
        alertObj.setTargetDeviceName(mTargetDeviceName);
        alertObj.setAplPreRingingUrl(mAplPreRingingUrl);
        alertObj.setAplRingingUrl(mAplRingingUrl);
        alertObj.setRequiresFollowUp(mRequiresFollowUp);
        alertObj.setSecondaryText(mSecondaryText);

        // The builder is not reset after a build, so calling this again returns a separate event
        // that carries over every value set earlier.
        return alertObj;
    }

    /**
     * Sets timed event alert Earcon
     *
     * @param alertEarcon String
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setAlertEarcon(final String alertEarcon) {
        mAlertEarcon = alertEarcon;
        // Returning this lets calls chain, for example new
        // TimedEventBuilder().setType(type).setLabel(label).createTimedEvent().
        return this;
    }

    public synchronized TimedEventBuilder setAplPreRingingUrl(final String aplPreRingingUrl) {
        mAplPreRingingUrl = aplPreRingingUrl;
        return this;
    }

    public synchronized TimedEventBuilder setAplRingingUrl(final String aplRingingUrl) {
        mAplRingingUrl = aplRingingUrl;
        return this;
    }

    /**
     * Sets timed event asset list
     *
     * @param assetList Asset objects
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setAssetList(final List<Asset> assetList) {
        // Null is accepted and passed on to the TimedEvent constructor unchanged.
        mAssetList = assetList;
        return this;
    }

    public synchronized TimedEventBuilder setCancelNextOccurrence(
            final boolean cancelNextOccurrence) {
        // Applied after construction through TimedEvent.setCancelNextOccurrence rather than
        // through the constructor.
        mCancelNextOccurrence = cancelNextOccurrence;
        return this;
    }

    /**
     * Sets timed event clientId
     *
     * @param clientId String
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setClientId(final String clientId) {
        mClientId = clientId;
        return this;
    }

    /**
     * Sets timed event created date
     *
     * @param createdDate long
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setCreatedDate(final long createdDate) {
        mCreatedDate = createdDate;
        return this;
    }

    /**
     * Sets timed event status
     *
     * @param status EventStatus
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setEventStatus(final TimedEvent.EventStatus status) {
        mEventStatus = status;
        return this;
    }

    public synchronized TimedEventBuilder setExpired(final boolean expired) {
        mExpired = expired;
        return this;
    }

    public synchronized TimedEventBuilder setFullId(final String fullId) {
        // Both ids come from the same full id through the two static parsers on TimedEvent. This
        // overwrites any earlier setNotificationId or setClientId, and a later call to either of
        // those replaces just that half.
        mNotificationId = TimedEvent.parseNotificationIdFromFullId(fullId);
        mClientId = TimedEvent.parseClientIdFromFullId(fullId);
        return this;
    }

    /**
     * Sets timedEvent instance state
     *
     * @param eventStatus EventStatus
     * @return generic timed event builder
     */

    public synchronized TimedEventBuilder setInstanceState(final TimedEvent.EventStatus eventStatus) {
        // Uses the same EventStatus type as mEventStatus, but it is a separate value passed in its
        // own constructor position.
        mInstanceState = eventStatus;
        return this;
    }
    /**
     * Sets timed event label
     *
     * @param label String
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setLabel(final String label) {
        mLabel = label;
        return this;
    }

    /**
     * Sets timed event local states
     *
     * @param appState ON or OFF
     * @return generic timed event builder
     */

    public synchronized TimedEventBuilder setLocalTimedEventState(
            final TimedEventState appState) {
        // Passing null replaces the ON default with null, and that null reaches
        // TimedEvent.setLocalTimedEventState.
        mLocalTimedEventState = appState;
        return this;
    }

    public synchronized TimedEventBuilder setLocationId(final String locationId) {
        mLocationId = locationId;
        return this;
    }

    public synchronized TimedEventBuilder setLocationLabel(final String locationLabel) {
        mLocationLabel = locationLabel;
        return this;
    }

    public synchronized TimedEventBuilder setLoopCount(final int loopCount) {
        // Any int is kept, including zero or a negative number; the builder sets no range.
        mLoopCount = loopCount;
        return this;
    }

    public synchronized TimedEventBuilder setLoopPauseMillis(final int loopPauseMillis) {
        // Stored as given without a range check, and passed to the constructor just after
        // mLoopCount.
        mLoopPauseMillis = loopPauseMillis;
        return this;
    }

    public synchronized TimedEventBuilder setMusicalAlarmEntity(final String musicalAlarmEntity) {
        mMusicalAlarmEntity = musicalAlarmEntity;
        return this;
    }

    public synchronized TimedEventBuilder setMusicalAlarmId(final String musicAlarmId) {
        mMusicalAlarmId = musicAlarmId;
        return this;
    }

    public synchronized TimedEventBuilder setMusicalAlarmProvider(
            final String musicalAlarmProvider) {
        mMusicalAlarmProvider = musicalAlarmProvider;
        return this;
    }

    public synchronized TimedEventBuilder setNotificationId(final String notificationId) {
        mNotificationId = notificationId;
        return this;
    }

    public synchronized TimedEventBuilder setOriginalDurationMillisec(
            final long originalDurationMillisec) {
        // A long with default 0, so a build without this call gives an original duration of 0.
        mOriginalDurationMillisec = originalDurationMillisec;
        return this;
    }

    public synchronized TimedEventBuilder setOriginalTime(final String originalTime) {
        // Kept as a raw string and handed to the constructor as its last argument.
        mOriginalTime = originalTime;
        return this;
    }

    public synchronized TimedEventBuilder setPersonId(final String personId) {
        mPersonId = personId;
        return this;
    }

    public synchronized TimedEventBuilder setPersonLabel(final String personLabel) {
        mPersonLabel = personLabel;
        return this;
    }

    public synchronized TimedEventBuilder setReadableTextForRecurrenceRules(
            final String readableTextForRecurrenceRules) {
        mReadableTextForRecurrenceRules = readableTextForRecurrenceRules;
        return this;
    }

    public synchronized TimedEventBuilder setRecurrenceRules(final List<String> recurrenceRules) {
        // The list reference is stored as is, so the caller must not change it before building
        // unless those changes should appear in the event.
        mRecurrenceRules = recurrenceRules;
        return this;
    }
    /**
     * Sets recurring pattern
     *
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setRecurringPattern(final String pattern) {
        // Null and empty strings are both stored unchanged; the builder makes no distinction
        // between them.
        mRecurringPattern = pattern;
        return this;
    }

    public synchronized TimedEventBuilder setRequiresFollowUp(
            final boolean requiresFollowUp) {
        // False unless set, since a boolean field defaults to false.
        mRequiresFollowUp = requiresFollowUp;
        return this;
    }

    public synchronized TimedEventBuilder setSecondaryText(final String secondaryText) {
        mSecondaryText = secondaryText;
        return this;
    }

    public synchronized TimedEventBuilder setShortAlertAsset(final String shortAlertAsset) {
        mShortAlertAsset = shortAlertAsset;
        return this;
    }

    public synchronized TimedEventBuilder setTargetDeviceName(
            final String targetDeviceName) {
        mTargetDeviceName = targetDeviceName;
        return this;
    }

    public synchronized TimedEventBuilder setTargetPersonId(final String targetPersonId) {
        mTargetPersonId = targetPersonId;
        return this;
    }

    public synchronized TimedEventBuilder setTargetPersonType(final String targetPersonType) {
        mTargetPersonType = targetPersonType;
        return this;
    }

    /**
     * Sets timed event trigger time
     *
     * @param timeInISO8601 ISO 8601 time
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setTimeInISO8601(final String timeInISO8601) {
        // The string is not parsed or checked here, so a badly formed trigger time surfaces only
        // where the event is read later.
        mTimeInISO8601 = timeInISO8601;
        return this;
    }
    /**
     * Sets timed event trigger time
     *
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setTimeInMillisec(final long timeInMillisec) {
        // A long with default 0, so an event built without this call carries a trigger time of 0
        // milliseconds.
        mTimeInMillisec = timeInMillisec;
        return this;
    }

    /**
     * Sets timedEvent type
     *
     * @param type EventType
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setType(final TimedEvent.EventType type) {
        mType = type;
        return this;
    }

    /**
     * Sets timed event utc time
     *
     * @param timeOfDay UTC time of day
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setUtcTimeOfDay(final String timeOfDay) {
        // May be left null or empty; the builder passes it through in the constructor position
        // right after mTimeInISO8601.
        mUtcTimeOfDay = timeOfDay;
        return this;
    }
    /**
     * Sets timed event version
     *
     * @param version long
     * @return generic timed event builder
     */
    public synchronized TimedEventBuilder setVersion(final long version) {
        // Stored as given; the builder neither increments nor compares versions.
        mVersion = version;
        return this;
    }

}
