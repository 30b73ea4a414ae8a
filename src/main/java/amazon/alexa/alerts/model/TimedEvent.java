/*
 * Holds one alarm, timer or reminder as a mutable, Parcelable value that is built from a cloud
 * notification model through fromNotificationModel, copied from another instance, or read back
 * from a Parcel. The cloud status in mEventStatus is translated once, at construction, into a
 * device-side TimedEventState, which callers may later replace with setLocalTimedEventState. Full
 * IDs of the form client#middle#notification are split by the static parse helpers, and getFullId
 * rebuilds one with a fixed middle segment. The Parcel constructor and writeToParcel must list
 * fields in the same order. equals, hashCode and toString walk nearly every field, so a new field
 * normally has to be added to the constructors, both parcel methods, equals, hashCode and toString
 * together.
 */
package amazon.alexa.alerts.model;

import amazon.alexa.alerts.utils.ModelLogUtils;
import amazon.alexa.alerts.utils.ModelUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.knight.notifications.localapplication.contract.data.AlarmModel;
import com.amazon.knight.notifications.localapplication.contract.data.GeoLocationReminderModel;
import com.amazon.knight.notifications.localapplication.contract.data.MusicAlarmModel;
import com.amazon.knight.notifications.localapplication.contract.data.NotificationModel;
import com.amazon.knight.notifications.localapplication.contract.data.NotificationSoundModel;
import com.amazon.knight.notifications.localapplication.contract.data.ReminderModel;
import com.amazon.knight.notifications.localapplication.contract.data.TimerModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A instance of a timed event. For instance, this could be an alarm at a particular time of day for a day of the week,
 * with a listing associated events - snooze/pause information.
 */
@SuppressWarnings("unchecked")
public class TimedEvent implements Parcelable {

    /**
     * Every accessor and mutator synchronizes on the instance. Field reads and writes are
     * therefore atomic with respect to each other, and hashCode, toString and writeToParcel
     * each see one consistent state of this object. equals reads each field through its getter.
     */
    public static final Creator<TimedEvent> CREATOR = new Creator<TimedEvent>() {
        @Override
        public TimedEvent createFromParcel(Parcel in) {
            // Delegates to the private Parcel constructor, which reads each field back in the
            // exact order writeToParcel wrote it.
            return new TimedEvent(in);
        }

        @Override
        public TimedEvent[] newArray(int size) {
            // Returns an array of nulls of the requested size; the Parcel machinery fills it one
            // element at a time through createFromParcel.
            return new TimedEvent[size];
        }
    };
    /**
     * Tag used by every Log call in this class, including the wtf-level logs that report malformed
     * cloud models without stopping construction.
     */
    private static final String TAG = ModelLogUtils.getLogTag(TimedEvent.class);
    /**
     * Substituted by getFullId when mClientId fails isValidClientId. This value itself matches the
     * pattern isValidClientId checks, so the rebuilt full ID always carries a client part that
     * would pass validation.
     */
    private final static String DEFAULT_CLIENT_ID = "amzn1.as-ct.v1.Domain:Application:NotificationsV4";

    /**
     * Splits full IDs: parseClientIdFromFullId takes the text before the first separator,
     * parseNotificationIdFromFullId the text after the last one, and getFullId joins three parts
     * with it.
     */
    private static final char ID_SEPARATOR = '#';

    /**
     * A event may be an alarm, a timer or a reminder.
     */
    private final EventType mType;

    /**
     * The time for the notification.
     */
    private long mTimeInMillisec;

    /**
     * The time as a timestamp in ISO-8601 format.
     */
    private String mTimeInISO8601;

    /**
     * An earcon associated with the event.
     */
    private final String mAlertEarcon;

    /**
     * The latest instance state received from cloud.
     */
    private EventStatus mEventStatus;

    /**
     * The version of the notification.
     */
    private long mVersion;

    /**
     * The date when the notification was created.
     */
    private long mCreatedDate;

    /**
     * The recurrence pattern for recurring notifications.
     */
    private String mRecurringPattern;

    /**
     * The UTC time of day in timestamp format.
     */
    @Deprecated
    private String mUtcTimeOfDay;

    /**
     * The instance state.
     */
    private EventStatus mInstanceState;

    /**
     * Duration of the notification at the beginning.
     */
    private long mOriginalDurationMillisec;

    /**
     * Flag for UI representation.
     */
    private boolean mSelected;

    /**
     * A label associated with the event.
     */
    private String mLabel;

    /**
     * List of assets (music, media, images, etc) that are played along with a timed event.
     */
    private List<Asset> mAssetList;

    /**
     * A short asset associated with the event, played in a loop.
     */
    private String mShortAlertAsset;

    /**
     * Determines the number of times that mShortAlertAsset should loop.
     */
    private int mLoopCount;

    /**
     * Determines how long to wait for pause between each loop of mShortAlertAsset.
     */
    private int mLoopPauseMillis;

    /**
     * The actual time this event would have occurred, were it not delayed, snoozed or otherwise altered.
     */
    private String mOriginalTime;

    /**
     * Music alarm id associated with an alarm
     */
    private String mMusicalAlarmId;

    /**
     * Music Provider Id associated with an alarm
     */
    private String mMusicalAlarmProvider;

    /**
     * Music Entity associated with an alarm
     */
    private String mMusicalAlarmEntity;

    /**
     * Determines if an alarm should be skipped the next time it occurs.
     */
    private boolean mCancelNextOccurrence;

    /**
     * The recurrence rules of a recurring reminder.
     */
    private List<String> mRecurrenceRules;

    /**
     * The readable text for recurrence rules of a recurring reminder.
     */
    private String mReadableTextForRecurrenceRules;

    /**
     * The person ID associated with the timed event.
     */
    private String mPersonId;

    /**
     * The person friendly name associated with the timed event.
     */
    private String mPersonLabel;

    /**
     * The location ID associated with the timed event.
     */
    private String mLocationId;

    /**
     * The location friendly name associated with the timed event.
     */
    private String mLocationLabel;

    /**
     * Target person type associated with the user
     */
    private String mTargetPersonType;

    /**
     * Target person ID associated with the user
     */
    private String mTargetPersonId;

    /**
     * Target device on which the user wants to set the notification
     */
    private String mTargetDeviceName;

    /**
     * The timed event's state.
     */
    private TimedEventState mLocalTimedEventState;

    /**
     * A URL that the device will load when displaying an APL view ahead of time. May be null.
     */
    private String mAplPreRingingUrl;

    /**
     * A URL that the device will load when displaying an APL view when the Alert is ringing (live). May be null.
     */
    private String mAplRingingUrl;

    /**
     * A notification ID that identify this notification.
     */
    private String mNotificationId;

    /**
     * The client ID part of the full ID.
     */
    private final String mClientId;

    /**
     * A flag determining that the event requires a follow-up.
     */
    private boolean mRequiresFollowUp;

    /**
     * Additional text to show in conjunction with the APL view. May be null.
     */
    private String mSecondaryText;

    /**
     * Flag to indicate if the event has expired.
     */
    private boolean mIsExpired;

    /**
     * Full constructor used by fromNotificationModel and by the copy constructor. The base
     * constructor sets the core fields and derives the local state from state; the remaining cloud
     * fields, including mOriginalTime, are then assigned here. Fields outside this list, such as
     * the music, person, location and target fields, keep their defaults until a setter is called.
     */
    public TimedEvent(
            String notificationId,
            String clientId,
            EventType type,
            long time,
            String timeInISO8601,
            String utcTimeOfDay,
            String alertEarcon,
            EventStatus state,
            long version,
            long createdDate,
            String recurringPattern,
            EventStatus instanceState,
            long originalDurationMillisec,
            String label,
            List<Asset> assetList,
            String shortAlertAsset,
            int loopCount,
            int loopPauseMillis,
            String originalTime) {
        this(notificationId, clientId, type, time, timeInISO8601, alertEarcon, state, assetList, shortAlertAsset,
                loopCount, loopPauseMillis);
        mUtcTimeOfDay = utcTimeOfDay;
        mVersion = version;
        mCreatedDate = createdDate;
        mRecurringPattern = recurringPattern;
        mInstanceState = instanceState;
        mOriginalDurationMillisec = originalDurationMillisec;
        mLabel = label;
        mOriginalTime = originalTime;
    }

    /**
     * Base constructor to which the other public constructors delegate. Apart from the Parcel
     * constructor, it is the only place the final fields mClientId, mType and mAlertEarcon are
     * set. The notification ID is stored as given, without being split on the separator, unlike
     * setNotificationId.
     */
    public TimedEvent(
            String notificationId,
            String clientId,
            EventType type,
            long time,
            String timeInISO8601,
            String alertEarcon,
            EventStatus state,
            List<Asset> assetList,
            String shortAlertAsset,
            int loopCount,
            int loopPauseMillis) {
        mNotificationId = notificationId;
        mClientId = clientId;
        mType = type;
        mTimeInMillisec = time;
        mTimeInISO8601 = timeInISO8601;
        mAlertEarcon = alertEarcon;
        mEventStatus = state;
        // The list is stored by reference, so a caller who later changes its own list changes this
        // event, and an immutable list, such as the empty one passed by fromNotificationModel,
        // stays immutable here.
        mAssetList = assetList;
        mShortAlertAsset = shortAlertAsset;
        mLoopCount = loopCount;
        mLoopPauseMillis = loopPauseMillis;
        // Derived from the cloud status rather than passed in: RINGING becomes FOREGROUND_RINGING,
        // STOPPED_V2 becomes STOPPED, and a null state becomes ON.
        mLocalTimedEventState = translateCloudStateToDeviceState(state);
    }

    /**
     * Same as the full constructor but without originalTime, so mOriginalTime stays null on events
     * built this way.
     */
    public TimedEvent(
            String notificationId,
            String clientId,
            EventType type,
            long time,
            String timeInISO8601,
            String utcTimeOfDay,
            String alertEarcon,
            EventStatus state,
            long version,
            long createdDate,
            String recurringPattern,
            EventStatus instanceState,
            long originalDurationMillisec,
            String label,
            List<Asset> assetList,
            String shortAlertAsset,
            int loopCount,
            int loopPauseMillis) {
        this(notificationId, clientId, type, time, timeInISO8601, alertEarcon, state, assetList, shortAlertAsset,
                loopCount, loopPauseMillis);
        mUtcTimeOfDay = utcTimeOfDay;
        mVersion = version;
        mCreatedDate = createdDate;
        mRecurringPattern = recurringPattern;
        mInstanceState = instanceState;
        mOriginalDurationMillisec = originalDurationMillisec;
        mLabel = label;
    }

    /**
     * Copy constructor: passes the source's getters through the full constructor, then copies the
     * remaining fields through setters. The notification ID is passed already parsed and stored as
     * is. The asset list and recurrence rules list are shared with the source, not duplicated, so
     * a change to either list shows in both events. The local state is derived again from the
     * source's event status by the base constructor rather than read from the source.
     */
    public TimedEvent(TimedEvent timedEvent) {
        this(timedEvent.getNotificationId(),
                timedEvent.getClientId(),
                timedEvent.getType(),
                timedEvent.getTimeInMillisec(),
                timedEvent.getTimeInISO8601(),
                timedEvent.getUtcTimeOfDay(),
                timedEvent.getAlertEarcon(),
                timedEvent.getEventStatus(),
                timedEvent.getVersion(),
                timedEvent.getCreatedDate(),
                timedEvent.getRecurringPattern(),
                timedEvent.getInstanceState(),
                timedEvent.getOriginalDurationMillisec(),
                timedEvent.getLabel(),
                timedEvent.getAssetList(),
                timedEvent.getShortAlertAsset(),
                timedEvent.getLoopCount(),
                timedEvent.getLoopPauseMillis(),
                timedEvent.getOriginalTime()
        );
        setMusicalAlarmId(timedEvent.getMusicalAlarmId());
        setMusicalAlarmEntity(timedEvent.getMusicalAlarmEntity());
        setMusicalAlarmProvider(timedEvent.getMusicalAlarmProvider());
        setRecurrenceRules(timedEvent.getRecurrenceRules());
        setReadableTextForRecurrenceRules(timedEvent.getReadableTextForRecurrenceRules());
        setPersonId(timedEvent.getPersonId());
        setPersonLabel(timedEvent.getPersonLabel());
        setLocationId(timedEvent.getLocationId());
        setLocationLabel(timedEvent.getLocationLabel());
        setTargetPersonType(timedEvent.getTargetPersonType());
        setTargetPersonId(timedEvent.getTargetPersonId());
        setTargetDeviceName(timedEvent.getTargetDeviceName());
        setAplPreRingingUrl(timedEvent.getAplPreRingingUrl());
        setAplRingingUrl(timedEvent.getAplRingingUrl());
        setRequiresFollowUp(timedEvent.getRequiresFollowUp());
        setSecondaryText(timedEvent.getSecondaryText());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the same change in the other shifts every later read onto the
     * wrong value.
     */
    private TimedEvent(Parcel in) {
        mNotificationId = in.readString();
        mClientId = in.readString();
        // valueOf throws for null or unknown text; writeToParcel always writes mType.name(), so a
        // parcel written by this class holds a valid constant here.
        mType = EventType.valueOf(in.readString());
        mTimeInMillisec = in.readLong();
        mTimeInISO8601 = in.readString();
        mUtcTimeOfDay = in.readString();
        mAlertEarcon = in.readString();
        // Same rule as the type: writeToParcel writes mEventStatus.name(), and any other text
        // would make valueOf throw.
        mEventStatus = EventStatus.valueOf(in.readString());
        mVersion = in.readLong();
        mCreatedDate = in.readLong();
        mRecurringPattern = in.readString();
        // The instance state may have been written as a null string, so it goes through
        // ModelUtils.getStatus instead of valueOf.
        mInstanceState = ModelUtils.getStatus(in.readString());
        mOriginalDurationMillisec = in.readLong();
        mLabel = in.readString();
        // A fresh ArrayList is filled in place, so an event read from a Parcel always has a
        // non-null, mutable asset list, even when the writer held the immutable empty list.
        mAssetList = new ArrayList<>();
        in.readTypedList(mAssetList, Asset.CREATOR);
        mShortAlertAsset = in.readString();
        mLoopCount = in.readInt();
        mLoopPauseMillis = in.readInt();
        mOriginalTime = in.readString();
        mMusicalAlarmId = in.readString();
        mMusicalAlarmEntity = in.readString();
        mMusicalAlarmProvider = in.readString();
        // Booleans travel as ints; writeToParcel writes 1 or 0, and any nonzero value reads as
        // true.
        mCancelNextOccurrence = in.readInt() != 0;
        // A null rules list, which writeList records with a negative length, reads back as null
        // rather than as an empty list, so isRecurringReminder and equals see the same null they
        // saw before parcelling.
        mRecurrenceRules = in.readArrayList(String.class.getClassLoader());
        mReadableTextForRecurrenceRules = in.readString();
        mPersonId = in.readString();
        mPersonLabel = in.readString();
        mLocationId = in.readString();
        mLocationLabel = in.readString();
        mTargetPersonType = in.readString();
        mTargetPersonId = in.readString();
        mTargetDeviceName = in.readString();
        // writeToParcel replaces a null local state with the translation of mEventStatus, so a
        // constant name is always present for valueOf here.
        mLocalTimedEventState = TimedEventState.valueOf(in.readString());
        mAplPreRingingUrl = in.readString();
        mAplRingingUrl = in.readString();
        mRequiresFollowUp = in.readInt() != 0;
        mSecondaryText = in.readString();
    }

    /**
     * False if either event is null; otherwise only the notification-ID segments are compared, so
     * two events with different client IDs but the same notification ID count as the same.
     */
    public static boolean compareIds(TimedEvent lhs , TimedEvent rhs) {
        return lhs != null && rhs != null && compareIds(lhs.getNotificationId(), rhs.getNotificationId());
    }

    /**
     * Both arguments are cut to the text after their last separator, so "c1#x#n" and "n" compare
     * equal. An empty first argument gives false. An empty second argument parses to null while
     * the first yields a non-null string, so that also gives false.
     */
    public static boolean compareIds(String mFullId, String otherId){
       return !TextUtils.isEmpty(mFullId) && otherId != null  &&
               parseNotificationIdFromFullId(mFullId).equals(parseNotificationIdFromFullId(otherId));
    }

    /**
     * Creates a TimedEvent from the provided NotificationModel, based on the EventType.
     *
     * Warnings may be logged if the NotificationModel is missing an expected property for the EventType defined by
     * getNotificationType. A missing property is used as a default value instead.
     *
     * @param baseNotification the NotificationModel used to extract TimedEvent properties from
     */
    public static TimedEvent fromNotificationModel(NotificationModel baseNotification) {
        // Both IDs come from the same full ID: "c#m#n" gives notification ID "n" and client ID
        // "c", while a full ID without any separator gives the whole string as the notification ID
        // and a null client ID.
        String notificationId = parseNotificationIdFromFullId(baseNotification.getId());
        String clientId = parseClientIdFromFullId(baseNotification.getId());

        EventType type = ModelUtils.getType(baseNotification.getNotificationType());

        long time = 0;
        // A missing trigger time in milliseconds leaves time at 0 rather than failing the
        // unboxing.
        if(baseNotification.getTriggerTimeMs() != null) {
            time = baseNotification.getTriggerTimeMs();
        }
        String timeInISO8601 = baseNotification.getTriggerTime();
        // Without a sound model the earcon stays the empty string, not null, so later string
        // comparisons in equals see "" on such events.
        String alertEarcon = "";
        NotificationSoundModel notificationSoundModel = baseNotification.getSound();
        if (notificationSoundModel != null) {
            alertEarcon = notificationSoundModel.getSoundId();
        }
        EventStatus instanceState;
        EventStatus state = ModelUtils.getStatus(baseNotification.getStatus());

        long version = baseNotification.getVersion();
        long createdDate = baseNotification.getCreatedDate();

        // Every type-specific value starts at null, 0 or false and is overwritten only by the
        // switch branch matching the event type, so fields unrelated to a type stay at these
        // defaults.
        String recurringPattern = null;
        List<String> recurrenceRules = null;
        String readableTextForRecurrencePattern = null;
        String originalTime = null;
        instanceState = null;
        String musicalAlarmId = null;
        String musicalAlarmProvider = null;
        String musicalAlarmEntity = null;
        long originalDurationMillis = 0;
        String label = null;
        String personID = null;
        String personName = null;
        String locationId = null;
        String locationAttributeTxt = null;
        boolean cancelNextOccurrence = false;
        // Target person and device are read for every type; a non-empty device name later makes
        // isSetOnRemoteDevice return true.
        String targetPersonType = baseNotification.getTargetPersonType();
        String targetPersonId = baseNotification.getTargetPersonId();
        String targetDeviceName = baseNotification.getTargetDeviceName();

        // The ALARM and reminder branches catch a failed cast, log it and keep the defaults. The
        // TIMER, MUSIC_ALARM and GEO_LOCATION_REMINDER branches have no such catch, so a model of
        // the wrong class for those types throws ClassCastException out of this method.
        switch (type) {
            case ALARM:
                try {
                    AlarmModel alarm = (AlarmModel) baseNotification;
                    recurringPattern = alarm.getRecurringPattern();
                    originalTime = alarm.getOriginalTime();
                    instanceState = ModelUtils.getStatus(alarm.getInstanceState());
                    // Stored later through setCancelNextOccurrence, since the full constructor has
                    // no parameter for it.
                    cancelNextOccurrence = alarm.isInstanceCanceled();
                } catch (ClassCastException ex) {
                    Log.wtf(TAG, "Did not get AlarmModel with EventType.ALARM");
                }
                break;
            case TIMER:
                TimerModel timer = (TimerModel) baseNotification;
                originalDurationMillis = timer.getOriginalDurationInMillis();
                label = timer.getTimerLabel();
                break;
            case MUSIC_ALARM:
                // The music fields are kept on the event, but the type is rewritten to ALARM, so
                // isAlarmSnoozed, isRecurringAlarm and isAlarmRingingOnRemoteDevice, which test
                // for ALARM alone, treat a music alarm like any other alarm.
                MusicAlarmModel musicAlarm = (MusicAlarmModel) baseNotification;
                recurringPattern = musicAlarm.getRecurringPattern();
                originalTime = musicAlarm.getOriginalTime();
                instanceState = ModelUtils.getStatus(musicAlarm.getInstanceState());
                musicalAlarmId = musicAlarm.getMusicAlarmId();
                musicalAlarmProvider = musicAlarm.getProvider();
                musicalAlarmEntity = musicAlarm.getMusicEntity();
                //Music alarms are no different than alarms post this step.
                type = EventType.ALARM;
                break;
            case REMINDER:
            // The two TMW types share the reminder handling; this is the only branch that fills
            // recurrence rules and their readable text.
            case TMW_NOTIFICATION:
            case TMW_REMINDER:
                try {
                    ReminderModel reminder = (ReminderModel) baseNotification;
                    recurringPattern = reminder.getRecurringPattern();
                    originalDurationMillis = reminder.getOriginalDurationInMillis();
                    originalTime = reminder.getOriginalTime();
                    label = reminder.getReminderLabel();
                    instanceState = ModelUtils.getStatus(reminder.getInstanceState());
                    recurrenceRules = reminder.getRecurrenceRules();
                    readableTextForRecurrencePattern = reminder.getReadableTextForRecurrenceRules();

                    // For a reminder, trigger time and original time must both be empty or both
                    // non-empty. A mismatch, such as a trigger time with no original time, is only
                    // logged together with both values, and the event is still built.
                    if (TextUtils.isEmpty(timeInISO8601) != TextUtils.isEmpty(originalTime)) {
                        Log.d(TAG, "triggerTime: " + timeInISO8601);
                        Log.d(TAG, "originalTime: " + originalTime);
                        Log.wtf(TAG, "for Reminders, triggerTime and originalTime must both be empty or valid");
                    }
                } catch (ClassCastException ex) {
                    Log.wtf(TAG, "Did not get ReminderModel with EventType.REMINDER or EventType.TMW_REMINDER");
                }
                break;
            case GEO_LOCATION_REMINDER:
                // Geo-location reminders set person, location and label; recurrence, original time
                // and instance state keep their defaults.
                GeoLocationReminderModel geoLocationReminderModel = (GeoLocationReminderModel) baseNotification;
                personID = geoLocationReminderModel.getPersonID();
                personName = geoLocationReminderModel.getPersonName();
                locationId = geoLocationReminderModel.getLocationId();
                locationAttributeTxt = geoLocationReminderModel.getLocationAttributeTxt();
                label = geoLocationReminderModel.getReminderLabel();
                break;
            default:
                // Every current EventType has a case above, so this branch runs only for a
                // constant added to the enum without a matching case; the event then keeps only
                // the base fields.
                Log.wtf(TAG,  "Unrecognized EventType found: " + type.toString());
                break;
        }
        // Having both a non-empty pattern and a non-empty rules list is logged but not rejected;
        // both are stored, and isRecurringReminder then treats a REMINDER as recurring either way.
        if (!TextUtils.isEmpty(recurringPattern) && recurrenceRules != null && !recurrenceRules.isEmpty()) {
            Log.wtf(TAG, "Recurrence pattern and recurrence rules cannot both be present in notificationModel");
        }
        // The model carries no assets or loop settings, so these start empty or zero.
        // Collections.emptyList is immutable, so adding to the asset list of an event built here
        // throws UnsupportedOperationException.
        List<Asset> assetList = Collections.emptyList();
        String shortAlertAsset = null;
        int loopCount = 0;
        int loopPauseMillis = 0;
        String utcTimeOfDay = null;
        TimedEvent timedEvent = new TimedEvent(notificationId, clientId,
                type, time, timeInISO8601, utcTimeOfDay, alertEarcon, state, version, createdDate, recurringPattern,
                instanceState, originalDurationMillis, label, assetList, shortAlertAsset, loopCount, loopPauseMillis,
                originalTime);

        // Fields that the full constructor does not accept are applied through setters after
        // construction; each setter locks the new instance, which no other thread can yet see.
        timedEvent.setMusicalAlarmId(musicalAlarmId);
        timedEvent.setMusicalAlarmProvider(musicalAlarmProvider);
        timedEvent.setMusicalAlarmEntity(musicalAlarmEntity);
        timedEvent.setCancelNextOccurrence(cancelNextOccurrence);
        timedEvent.setRecurrenceRules(recurrenceRules);
        timedEvent.setReadableTextForRecurrenceRules(readableTextForRecurrencePattern);
        timedEvent.setPersonId(personID);
        timedEvent.setPersonLabel(personName);
        timedEvent.setLocationId(locationId);
        timedEvent.setLocationLabel(locationAttributeTxt);
        timedEvent.setTargetPersonType(targetPersonType);
        timedEvent.setTargetPersonId(targetPersonId);
        timedEvent.setTargetDeviceName(targetDeviceName);

        return timedEvent;
    }

    /**
     * Returns an ArrayList for a valid JSON string.
     * If the JSON string is used to create a recurring reminder, then the list will contain
     * the recurrence rules.
     *
     * @param jsonString A JSON array of strings.
     * @return JSON list for recurrence rules.
     */
    public static List<String> getArrayListFromJSON(String jsonString) {
        // Returns null both for null input and for text that fails to parse as a JSON array of
        // strings, so callers must check for null. For input ["a","b"] the result is a two-element
        // ArrayList holding a and b.
        List<String> arrayList = null;
        if (jsonString == null) {
            Log.d(TAG, "Input jsonString is null");
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // The anonymous TypeReference keeps the generic element type at runtime, so the
                // mapper builds an ArrayList of String rather than a list of untyped objects.
                arrayList = objectMapper.readValue(jsonString, new TypeReference<ArrayList<String>>() {
                });
            } catch (IOException ex) {
                // JsonProcessingException is a subclass of IOException, so malformed JSON as well
                // as read failures end here and the method returns null.
                Log.wtf(TAG, "Exception encountered while processing Json string to arrayList", ex);
            }
        }
        return arrayList;
    }

    /**
     * Takes an array of strings as input and converts it into the equivalent JSON encoded string.
     *
     * @param inputArray An array of strings.
     * @return A string encoding of input array.
     */
    public static String getJsonStringForStringList(List<String> inputArray) {
        // Null input returns null rather than the text null; a list holding a and b becomes the
        // JSON text ["a","b"]. equals and toString rely on this to print recurrence rules.
        String returnString = null;
        if (inputArray == null) {
            Log.d(TAG, "Input items list is null");
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                returnString = objectMapper.writeValueAsString(inputArray);
            } catch (JsonProcessingException ex) {
                Log.wtf(TAG, "Exception encountered while processing Json for list:", ex);
            }
        }
        return returnString;
    }

    /**
     * Determines whether the alarm is marked as snoozed.
     *
     * @param state The {@link EventStatus} of the {@link TimedEvent} state.
     * @param instanceState The {@link EventStatus} of the {@link TimedEvent} instance.
     * @return <code>true</code> if alarm is snoozed, <code>false</code> otherwise.
     */
    public static boolean isAlarmSnoozed(String state, String instanceState) {
        // Static form of isSnoozed for raw status strings: snoozed when either the notification
        // status or the instance status converts to SNOOZED through ModelUtils.getStatus.
        EventStatus status = ModelUtils.getStatus(state);
        EventStatus instance = ModelUtils.getStatus(instanceState);
        return EventStatus.SNOOZED == status || EventStatus.SNOOZED == instance;
    }

    /**
     * Determines the validity of the provided clientId
     *
     * A valid clientId starts with:
     *      amzn1.as-ct.v1.
     */
    public static boolean isValidClientId(String clientId) {
        // matches tests the whole string, so the prefix must start at index 0, and anything,
        // including nothing, may follow its final dot. Since .* stops at line terminators, a
        // client ID with a newline after the prefix fails. The regex is compiled again on each
        // call.
        return !TextUtils.isEmpty(clientId) &&
                Pattern.compile("amzn1\\.as-ct\\.v1\\.(.*)").matcher(clientId).matches();
    }

    /**
     * Returns the Client ID portion of the provided full ID.
     *
     * @param fullId The full ID, in the form Client ID + ID_SEPARATOR + stuff + ID_SEPARATOR + Notification ID
     * @return The Client ID, which the substring before the first instance of ID_SEPARATOR
     */
    public static String parseClientIdFromFullId(String fullId) {
        // Returns everything before the first separator: "c#m#n" gives "c" and "#n" gives the
        // empty string, while an ID without any separator, or an empty or null one, gives null.
        String clientId = null;
        if (TextUtils.isEmpty(fullId)) {
            Log.wtf(TAG, "Cannot parse Client NOTIFICATION_ID from null id");
        } else {
            final int firstSeparator = fullId.indexOf(ID_SEPARATOR);
            if (firstSeparator > -1) {
                clientId = fullId.substring(0, firstSeparator);
            } else {
                Log.d(TAG, "NOTIFICATION_ID is expected to be in form ClientID#STUFF#NotificationID," +
                        " but NOTIFICATION_ID was: " + fullId);
            }
        }
        return clientId;
    }

    /**
     * Returns the Notification ID portion of the provided full ID.
     *
     * @param fullId The full ID, in the form Client ID + ID_SEPARATOR + stuff + ID_SEPARATOR + Notification ID
     * @return The Notification ID, which the substring after the last instance of ID_SEPARATOR
     */
    public static String parseNotificationIdFromFullId(String fullId) {
        // Returns everything after the last separator: "c#m#n" gives "n" and "c#m#" gives the
        // empty string. For "n" with no separator, lastIndexOf returns -1, so substring starts at
        // 0 and the whole string comes back. Empty or null input gives null.
        String notificationId;
        if (TextUtils.isEmpty(fullId)) {
            Log.w(TAG, "Full ID is empty, so returning a null Notification ID");
            notificationId = null;
        } else {
            final int lastSeparator = fullId.lastIndexOf(ID_SEPARATOR);
            notificationId = fullId.substring(lastSeparator + 1);
        }
        return notificationId;
    }

    /**
     * Translates the event status set by cloud into the status set by device.
     * Not all alert states are available in the cloud.
     *
     * @param s The {@link EventStatus} to translate.
     * @return TimedEventState matching the provided EventStatus.
     */
    private static TimedEventState translateCloudStateToDeviceState(EventStatus s) {
        // Maps the seven cloud statuses onto device states. RINGING becomes FOREGROUND_RINGING,
        // STOPPED and STOPPED_V2 both become STOPPED, and the rest keep their own names. Called by
        // the base constructor and by writeToParcel when the local state is null.
        TimedEventState state;
        if (s == null) {
            Log.wtf(TAG, "Instance state is null. Returning default value: ON");
            return TimedEventState.ON;
        }
        switch (s) {
            case ON:
                state = TimedEventState.ON;
                break;
            case OFF:
                state = TimedEventState.OFF;
                break;
            case PAUSED:
                state = TimedEventState.PAUSED;
                break;
            case RINGING:
                state = TimedEventState.FOREGROUND_RINGING;
                break;
            case SNOOZED:
                state = TimedEventState.SNOOZED;
                break;
            case STOPPED:
                state = TimedEventState.STOPPED;
                break;
            case STOPPED_V2:
                state = TimedEventState.STOPPED;
                break;
            // Every current EventStatus constant has a case above, so this fallback to ON applies
            // only to a constant added later without a case.
            default:
                state = TimedEventState.ON;
                break;
        }
        return state;
    }

    @Override
    public synchronized int describeContents() {
        // Zero because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares fields one at a time and logs the first difference at debug level before
        // returning false, so only one mismatch is reported per call. mUtcTimeOfDay is not
        // compared, and the label is passed through ModelLogUtils.suppressPii before logging.
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // TimedEvent, in either direction.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TimedEvent that = (TimedEvent) o;
        if (getTimeInMillisec() != that.getTimeInMillisec()) {
            Log.d(TAG, String.format("time in millisec not equal %s, %s", getTimeInMillisec(),
                    that.getTimeInMillisec()));
            return false;
        }
        if (getVersion() != that.getVersion()) {
            Log.d(TAG, String.format("version not equal %s, %s", getVersion(), that.getVersion()));
            return false;
        }
        if (getCreatedDate() != that.getCreatedDate()) {
            Log.d(TAG, String.format("get created date not equal %s, %s", getCreatedDate(), that.getCreatedDate()));
            return false;
        }
        if (getOriginalDurationMillisec() != that.getOriginalDurationMillisec()) {
            Log.d(TAG, String.format("original duration millis not equal %s, %s",
                    getOriginalDurationMillisec(), that.getOriginalDurationMillisec()));
            return false;
        }
        if (isSelected() != that.isSelected()) {
            Log.d(TAG, String.format("is selected not equal %s, %s", isSelected(), that.isSelected()));
            return false;
        }
        if (getLoopCount() != that.getLoopCount()) {
            Log.d(TAG, String.format("loop count not equal %s, %s", getLoopCount(), that.getLoopCount()));
            return false;
        }
        if (getLoopPauseMillis() != that.getLoopPauseMillis()) {
            Log.d(TAG, String.format("loop pause millis not equal %s, %s", getLoopPauseMillis(),
                    that.getLoopPauseMillis()));
            return false;
        }
        if (!ModelUtils.compareStrings(getNotificationId(), that.getNotificationId())) {
            Log.d(TAG, String.format("id not equal %s, %s", getNotificationId(), that.getNotificationId()));
            return false;
        }
        if (!ModelUtils.compareStrings(getClientId(), that.getClientId())) {
            Log.d(TAG, String.format("get client id not equal %s, %s", getClientId(), that.getClientId()));
            return false;
        }
        if (getType() != that.getType()) {
            Log.d(TAG, String.format("get type not equal %s, %s", getType(), that.getType()));
            return false;
        }
        if (!ModelUtils.compareStrings(getAlertEarcon(), that.getAlertEarcon())) {
            Log.d(TAG, String.format("get alert earcon not equal %s, %s", getAlertEarcon(), that.getAlertEarcon()));
            return false;
        }
        if (getEventStatus() != that.getEventStatus()) {
            Log.d(TAG, String.format("get event status not equal %s, %s", getEventStatus(), that.getEventStatus()));
            return false;
        }
        if (!ModelUtils.compareStrings(getRecurringPattern(), that.getRecurringPattern())) {
            Log.d(TAG, String.format("get recurring pattern not equal %s, %s",
                    getRecurringPattern(), that.getRecurringPattern()));
            return false;
        }
        if (!ModelUtils.compareStrings(getOriginalTime(), that.getOriginalTime())) {
            Log.d(TAG, String.format("get original time not equal %s, %s",
                    getOriginalTime(), that.getOriginalTime()));
            return false;
        }
        if (getInstanceState() != that.getInstanceState()) {
            Log.d(TAG, String.format("get instance state not equal %s, %s",
                    getInstanceState(), that.getInstanceState()));
            return false;
        }
        if (!ModelUtils.compareStrings(getLabel(), that.getLabel())) {
            Log.d(TAG, "get label not equal " + ModelLogUtils.suppressPii(
                    String.format("%s, %s", getLabel(), that.getLabel())));
            return false;
        }
        // Null-safe list comparison: two null lists are equal; otherwise List.equals compares the
        // assets element by element in order.
        if (getAssetList() != null ? !getAssetList().equals(that.getAssetList()) : that.getAssetList() != null) {
            Log.d(TAG, String.format("get asset list not equal %s, %s", getAssetList(), that.getAssetList()));
            return false;
        }
        if (isExpired() != that.isExpired()) {
            Log.d(TAG, String.format("get isExpired not equal %s, %s", isExpired(), that.isExpired()));
            return false;
        }
        if (!ModelUtils.compareStrings(getMusicalAlarmId(), that.getMusicalAlarmId())) {
            Log.d(TAG, String.format("get music alarm NOTIFICATION_ID not equal %s, %s",
                    getMusicalAlarmId(), that.getMusicalAlarmId()));
            return false;
        }
        if (!ModelUtils.compareStrings(getMusicalAlarmProvider(), that.getMusicalAlarmProvider())) {
            Log.d(TAG, String.format("get music provider not equal %s, %s",
                    getMusicalAlarmProvider(), that.getMusicalAlarmProvider()));
            return false;
        }
        if (!ModelUtils.compareStrings(getMusicalAlarmEntity(), that.getMusicalAlarmEntity())) {
            Log.d(TAG, String.format("get music entity not equal %s, %s",
                    getMusicalAlarmEntity(), that.getMusicalAlarmEntity()));
            return false;
        }
        if (getCancelNextOccurrence() != that.getCancelNextOccurrence()) {
            Log.d(TAG, String.format("get cancel next occurrence not equal %s, %s",
                    getCancelNextOccurrence(), that.getCancelNextOccurrence()));
            return false;
        }
        // Same null-safe rule as the asset list; the rules are logged as JSON text through
        // getJsonStringForStringList.
        if (getRecurrenceRules() != null ?
                !getRecurrenceRules().equals(that.getRecurrenceRules()) : that.getRecurrenceRules() != null) {
            Log.d(TAG, String.format("get recurrence rules not equal %s, %s",
                    getJsonStringForStringList(getRecurrenceRules()),
                    getJsonStringForStringList(that.getRecurrenceRules())));
            return false;
        }
        if (!ModelUtils.compareStrings(getReadableTextForRecurrenceRules(),
                that.getReadableTextForRecurrenceRules())) {
            Log.d(TAG, String.format("get Readable text for recurrence pattern not equal %s, %s",
                    getReadableTextForRecurrenceRules(), that.getReadableTextForRecurrenceRules()));
            return false;
        }
        if (!ModelUtils.compareStrings(getPersonId(), that.getPersonId())) {
            Log.d(TAG, String.format("get personId not equal, %s, %s", getPersonId(),
                    that.getPersonId()));
            return false;
        }
        if (!ModelUtils.compareStrings(getPersonLabel(), that.getPersonLabel())) {
            Log.d(TAG, String.format("get personLabel not equal, %s, %s", getPersonLabel(),
                    that.getPersonLabel()));
            return false;
        }
        if (!ModelUtils.compareStrings(getLocationId(), that.getLocationId())) {
            Log.d(TAG, String.format("get locationId not equal, %s, %s", getLocationId(),
                    that.getLocationId()));
            return false;
        }
        if (!ModelUtils.compareStrings(getLocationLabel(), that.getLocationLabel())) {
            Log.d(TAG, String.format("get locationLabel not equal, %s, %s", getLocationLabel(),
                    that.getLocationLabel()));
            return false;
        }
        if (!ModelUtils.compareStrings(getShortAlertAsset(), that.getShortAlertAsset())) {
            Log.d(TAG, String.format("get short asset alert not equal, %s, %s",
                    getShortAlertAsset(), that.getShortAlertAsset()));
            return false;
        }
        if (!ModelUtils.compareStrings(getTargetPersonType(), that.getTargetPersonType())) {
            Log.d(TAG, String.format("get target person type not equal, %s, %s", getTargetPersonType(),
                    that.getTargetPersonType()));
            return false;
        }
        if (!ModelUtils.compareStrings(getTargetPersonId(), that.getTargetPersonId())) {
            Log.d(TAG, String.format("get target person id not equal, %s, %s", getTargetPersonId(),
                    that.getTargetPersonId()));
            return false;
        }
        if (!ModelUtils.compareStrings(getTargetDeviceName(), that.getTargetDeviceName())) {
            Log.d(TAG, String.format("get target device name not equal, %s, %s", getTargetDeviceName(),
                    that.getTargetDeviceName()));
            return false;
        }
        // Compares the device-side state, which may differ from the cloud status after
        // setLocalTimedEventState, so two events with equal cloud status can still be unequal.
        if (getLocalTimedEventState() != null ?
                !getLocalTimedEventState().equals(that.getLocalTimedEventState()) :
                that.getLocalTimedEventState() != null) {
            Log.d(TAG, String.format("Alert states are not equal, %s, %s", getLocalTimedEventState(),
                    that.getLocalTimedEventState()));
            return false;
        }
        if (!ModelUtils.compareStrings(getAplPreRingingUrl(), that.getAplPreRingingUrl())) {
            Log.d(TAG, String.format("AplPreRingingUrl are not equal, %s, %s", getAplPreRingingUrl(),
                    that.getAplPreRingingUrl()));
            return false;
        }
        if (!ModelUtils.compareStrings(getAplRingingUrl(), that.getAplRingingUrl())) {
            Log.d(TAG, String.format("AplRingingUrl are not equal, %s, %s", getAplRingingUrl(),
                    that.getAplRingingUrl()));
            return false;
        }
        if (getRequiresFollowUp() != that.getRequiresFollowUp()) {
            Log.d(TAG, String.format("RequiresFollowUp are not equal, %s, %s", getRequiresFollowUp(),
                    that.getRequiresFollowUp()));
            return false;
        }
        if (!ModelUtils.compareStrings(getSecondaryText(), that.getSecondaryText())) {
            Log.d(TAG, String.format("SecondaryText are not equal, %s, %s", getSecondaryText(), that.getSecondaryText()));
            return false;
        }
        return true;
    }

    public synchronized String getAlertEarcon() {
        return mAlertEarcon;
    }

    public synchronized String getAplPreRingingUrl() {
        return mAplPreRingingUrl;
    }

    public synchronized String getAplRingingUrl() {
        return mAplRingingUrl;
    }

    public synchronized List<Asset> getAssetList() {
        return mAssetList;
    }

    public synchronized boolean getCancelNextOccurrence() {
        return mCancelNextOccurrence;
    }

    public synchronized String getClientId() {
        return mClientId;
    }

    public synchronized long getCreatedDate() {
        return mCreatedDate;
    }

    public synchronized EventStatus getEventStatus() {
        return mEventStatus;
    }

    /**
     * Get a UNIQUE ID for this notification.
     * If the clientId is invalid, the full ID will be constructed using a default value.
     */
    public synchronized String getFullId() {
        // Reads mClientId into a local so the fallback affects only the returned text; the stored
        // client ID is left unchanged. With a client ID C that passes isValidClientId and
        // notification ID N the result is C#DNID#N; otherwise DEFAULT_CLIENT_ID takes the place of
        // C.
        String notificationClientId = mClientId;
        if (!isValidClientId(notificationClientId)) {
            // Calling toString while holding this lock works because synchronized locks are
            // reentrant; the logged event passes through suppressPii inside toString.
            Log.d(TAG, "getFullId called, but valid clientId isn't available: " + toString());
            notificationClientId = DEFAULT_CLIENT_ID;
        }
        return notificationClientId + ID_SEPARATOR + "DNID" + ID_SEPARATOR
                + mNotificationId;
    }

    /**
     * @deprecated use {@link #getNotificationId()}
     */
    @Deprecated
    public synchronized String getId() {
        // Returns the stored, already parsed notification ID, not a full ID; getFullId builds the
        // full form.
        return getNotificationId();
    }

    public synchronized EventStatus getInstanceState() {
        return mInstanceState;
    }

    public synchronized String getLabel() {
        return mLabel;
    }

    /**
     * Returns the local state of the TimedEvent.
     */
    public synchronized TimedEventState getLocalTimedEventState() {
        return mLocalTimedEventState;
    }

    public synchronized String getLocationId() {
        return mLocationId;
    }

    public synchronized String getLocationLabel() {
        return mLocationLabel;
    }

    public synchronized int getLoopCount() {
        return mLoopCount;
    }

    public synchronized int getLoopPauseMillis() {
        return mLoopPauseMillis;
    }

    public synchronized String getMusicalAlarmEntity() {
        return mMusicalAlarmEntity;
    }

    public synchronized String getMusicalAlarmId() {
        return mMusicalAlarmId;
    }

    public synchronized String getMusicalAlarmProvider() {
        return mMusicalAlarmProvider;
    }

    /**
     * Get the notification's unique identifier.
     *
     * @return the unique identifier.
     */
    public synchronized String getNotificationId() {
        return mNotificationId;
    }

    public synchronized long getOriginalDurationMillisec() {
        return mOriginalDurationMillisec;
    }

    public synchronized String getOriginalTime() {
        return mOriginalTime;
    }

    public synchronized String getPersonId() {
        return mPersonId;
    }

    public synchronized String getPersonLabel() {
        return mPersonLabel;
    }

    public synchronized String getReadableTextForRecurrenceRules() {
        return mReadableTextForRecurrenceRules;
    }

    public synchronized List<String> getRecurrenceRules() {
        return mRecurrenceRules;
    }

    /**
     * Get the recurring pattern.
     *
     * @return the recurring pattern, {@code null} if the notification is not recurring.
     */
    public synchronized String getRecurringPattern() {
        return mRecurringPattern;
    }

    public synchronized boolean getRequiresFollowUp() {
        return mRequiresFollowUp;
    }

    public synchronized String getSecondaryText() {
        return mSecondaryText;
    }

    public synchronized String getShortAlertAsset() {
        return mShortAlertAsset;
    }

    public synchronized String getTargetDeviceName() {
        return mTargetDeviceName;
    }

    public synchronized String getTargetPersonId() {
        return mTargetPersonId;
    }

    public synchronized String getTargetPersonType() {
        return mTargetPersonType;
    }

    /**
     * Returns the time of this {@link TimedEvent} in ISO 8601 format.
     */
    public synchronized String getTimeInISO8601() {
        return mTimeInISO8601;
    }

    /**
     * Returns the time of this {@link TimedEvent}.
     */
    public synchronized long getTimeInMillisec() {
        return mTimeInMillisec;
    }

    /**
     * Returns the {@link EventType} of this {@link TimedEvent}.
     */
    public synchronized EventType getType() {
        return mType;
    }

    @Deprecated
    public synchronized String getUtcTimeOfDay() {
        return mUtcTimeOfDay;
    }

    /**
     * Returns the version of this {@link TimedEvent}.
     */
    public synchronized long getVersion() {
        return mVersion;
    }

    public synchronized boolean hasValidNotificationId() {
        // True only for a UUID-shaped ID of five word-character groups with lengths 8, 4, 4, 4 and
        // 12, such as 12345678-abcd-ef01-2345-6789abcdef01. Since \w also admits underscores and
        // letters beyond hex, the check covers shape only. The regex is compiled on every call.
        return !TextUtils.isEmpty(mNotificationId) &&
                Pattern.compile("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}").matcher(mNotificationId).matches();
    }

    public synchronized boolean hasValidTimeInISO8601() {
        // Valid means non-empty and accepted by ModelUtils.getDateFromString; the parsed date is
        // discarded, and a ParseException yields false instead of propagating.
        if (!TextUtils.isEmpty(mTimeInISO8601)) {
            try {
                ModelUtils.getDateFromString(mTimeInISO8601);
                return true;
            } catch (ParseException ex) {
                // not a parsable date, so not valid
            }
        }
        return false;
    }

    @Override
    public synchronized int hashCode() {
        // A chain with multiplier 31 over the fields equals compares, except mOriginalTime, which
        // equals checks but this method leaves out; mUtcTimeOfDay appears in neither.
        int result = getNotificationId() != null ? getNotificationId().hashCode() : 0;
        result = 31 * result + (getClientId() != null ? getClientId().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        // Folds the long into an int by XOR of its high and low halves: for 4294967301, which is
        // 2^32 plus 5, the halves are 1 and 5 and the contribution is 4.
        result = 31 * result + (int) (getTimeInMillisec() ^ (getTimeInMillisec() >>> 32));
        result = 31 * result + (getAlertEarcon() != null ? getAlertEarcon().hashCode() : 0);
        result = 31 * result + (getEventStatus() != null ? getEventStatus().hashCode() : 0);
        result = 31 * result + (int) (getVersion() ^ (getVersion() >>> 32));
        result = 31 * result + (int) (getCreatedDate() ^ (getCreatedDate() >>> 32));
        result = 31 * result + (getRecurringPattern() != null ? getRecurringPattern().hashCode() : 0);
        result = 31 * result + (getInstanceState() != null ? getInstanceState().hashCode() : 0);
        result = 31 * result + (int) (getOriginalDurationMillisec() ^ (getOriginalDurationMillisec() >>> 32));
        // Booleans contribute 1 or 0 to the chain.
        result = 31 * result + (isSelected() ? 1 : 0);
        result = 31 * result + (getLabel() != null ? getLabel().hashCode() : 0);
        result = 31 * result + (getAssetList() != null ? getAssetList().hashCode() : 0);
        result = 31 * result + (getShortAlertAsset() != null ? getShortAlertAsset().hashCode() : 0);
        result = 31 * result + getLoopCount();
        result = 31 * result + getLoopPauseMillis();
        result = 31 * result + (isExpired() ? 1 : 0);
        result = 31 * result + (getMusicalAlarmId() != null ? getMusicalAlarmId().hashCode() : 0);
        result = 31 * result + (getMusicalAlarmProvider() != null ? getMusicalAlarmProvider().hashCode() : 0);
        result = 31 * result + (getMusicalAlarmEntity() != null ? getMusicalAlarmEntity().hashCode() : 0);
        result = 31 * result + (getCancelNextOccurrence() ? 1 : 0);
        result = 31 * result + (getRecurrenceRules() != null ? getRecurrenceRules().hashCode() : 0);
        result = 31 * result + (getReadableTextForRecurrenceRules() != null ?
                getReadableTextForRecurrenceRules().hashCode() : 0);
        result = 31 * result + (getPersonId() != null ? getPersonId().hashCode() : 0);
        result = 31 * result + (getPersonLabel() != null ? getPersonLabel().hashCode() : 0);
        result = 31 * result + (getLocationId() != null ? getLocationId().hashCode() : 0);
        result = 31 * result + (getLocationLabel() != null ? getLocationLabel().hashCode() : 0);
        result = 31 * result + (getTargetPersonType() != null ? getTargetPersonType().hashCode() : 0);
        result = 31 * result + (getTargetPersonId() != null ? getTargetPersonId().hashCode() : 0);
        result = 31 * result + (getTargetDeviceName() != null ? getTargetDeviceName().hashCode() : 0);
        result = 31 * result + (getLocalTimedEventState() != null ? getLocalTimedEventState().hashCode() : 0);
        result = 31 * result + (getAplPreRingingUrl() != null ? getAplPreRingingUrl().hashCode() : 0);
        result = 31 * result + (getAplRingingUrl() != null ? getAplRingingUrl().hashCode() : 0);
        result = 31 * result + (getRequiresFollowUp() ? 1 : 0);
        result = 31 * result + (getSecondaryText() != null ? getSecondaryText().hashCode() : 0);
        return result;
    }

    /**
     * Determines if the event is an {@link EventType#ALARM} or {@link EventType#MUSIC_ALARM}
     */
    public synchronized boolean isAlarm() {
        // Counts MUSIC_ALARM too, unlike isAlarmSnoozed, isRecurringAlarm and
        // isAlarmRingingOnRemoteDevice, which test for ALARM alone.
        return mType == EventType.ALARM || mType == EventType.MUSIC_ALARM;
    }

    public synchronized boolean isAlarmRingingOnRemoteDevice() {
        // All four must hold: ALARM type, a non-empty target device name, a status of ON or
        // SNOOZED, and an instance state of RINGING. Each equals call is made on the constant, so
        // a null status or instance state gives false without throwing.
        return EventType.ALARM == mType && isSetOnRemoteDevice() && (EventStatus.ON.equals(mEventStatus) ||
                EventStatus.SNOOZED.equals(mEventStatus)) && EventStatus.RINGING.equals(mInstanceState);
    }

    /**
     * Determines if the event is an {@link EventType#ALARM} that is marked as snoozed.
     */
    public synchronized boolean isAlarmSnoozed() {
        // Only ALARM qualifies, and through isSnoozed either the cloud status or the instance
        // state being SNOOZED counts.
        return EventType.ALARM == mType && isSnoozed();
    }

    /**
     * Returns the expired state of the {@link TimedEvent}.
     */
    public synchronized boolean isExpired() {
        return mIsExpired;
    }

    /**
     * Determines if the event is an {@link EventType#ALARM} that is also recurring .
     */
    public synchronized boolean isRecurringAlarm() {
        // Recurring means a non-empty mRecurringPattern; recurrence rules are not consulted for
        // alarms.
        return EventType.ALARM == mType && !TextUtils.isEmpty(mRecurringPattern);
    }

    public synchronized boolean isRecurringReminder() {
        // Because && binds tighter than ||, a REMINDER recurs with a non-empty pattern or a
        // non-empty rules list, a TMW_REMINDER only with a non-empty pattern, and no other type
        // ever counts as a recurring reminder.
        return EventType.REMINDER == mType && (!TextUtils.isEmpty(mRecurringPattern) ||
                mRecurrenceRules != null && !mRecurrenceRules.isEmpty())
                || EventType.TMW_REMINDER == mType && !TextUtils.isEmpty(mRecurringPattern);
    }

    /**
     * Determines if the event is an {@link EventType#REMINDER}, {@link EventType#GEO_LOCATION_REMINDER}
     * or {@link EventType#TMW_REMINDER}
     */
    public synchronized boolean isReminder() {
        // TMW_NOTIFICATION is not counted as a reminder here, although fromNotificationModel reads
        // it through the reminder branch.
        return mType == EventType.REMINDER || mType == EventType.GEO_LOCATION_REMINDER
                || mType == EventType.TMW_REMINDER;
    }

    /**
     * Determines if the event is a {@link EventType#REMINDER} that is marked as snoozed.
     */
    public synchronized boolean isReminderSnoozed() {
        // Only REMINDER qualifies; TMW and geo-location reminders return false even when snoozed.
        return EventType.REMINDER == mType && isSnoozed();
    }

    /**
     * Determines if this TimedEvent has been selected.
     */
    public synchronized boolean isSelected() {
        return mSelected;
    }

    public synchronized boolean isSetOnRemoteDevice() {
        // Any non-empty target device name counts as remote; null and empty both count as a local
        // event.
        return !TextUtils.isEmpty(mTargetDeviceName);
    }

    /**
     * Determines if the event is marked as snoozed.
     */
    public synchronized boolean isSnoozed() {
        // Goes through the getters, which take the same lock again; reentrancy lets the call
        // succeed.
        return EventStatus.SNOOZED == getEventStatus() || EventStatus.SNOOZED == getInstanceState();
    }

    /**
     * Determines if the {@link TimedEvent} is a {@link EventType#TIMER}
     */
    public synchronized boolean isTimer() {
        return mType == EventType.TIMER;
    }

    public synchronized boolean matches(String notificationId) {
        // Compares the stored, already parsed ID with the argument as given, so a full ID such as
        // "c#m#n" does not match a stored "n"; compareIds compares across both forms.
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(mNotificationId, notificationId);
    }

    public synchronized void setAplPreRingingUrl(String aplPreRingingUrl) {
        mAplPreRingingUrl = aplPreRingingUrl;
    }

    public synchronized void setAplRingingUrl(String aplRingingUrl) {
        mAplRingingUrl = aplRingingUrl;
    }

    public synchronized void setCancelNextOccurrence(boolean cancelNextOccurrence) {
        mCancelNextOccurrence = cancelNextOccurrence;
    }

    public synchronized void setCreatedDate(long createdDate) {
        mCreatedDate = createdDate;
    }

    public synchronized void setEventStatus(EventStatus eventStatus) {
        // Changes only the cloud status; mLocalTimedEventState is not recomputed, so a caller that
        // needs both in step must also call setLocalTimedEventState. A null status makes
        // writeToParcel throw, since it calls name() on this field.
        mEventStatus = eventStatus;
    }

    /**
     * @deprecated use {@link #setNotificationId(String)}
     */
    @Deprecated
    public synchronized void setId(String id) {
        // Delegates to setNotificationId, so the argument is parsed as a full ID before it is
        // stored.
        setNotificationId(id);
    }

    public synchronized void setInstanceState(EventStatus instanceState) {
        mInstanceState = instanceState;
    }

    public synchronized void setIsExpired(boolean isExpired) {
        mIsExpired = isExpired;
    }

    public synchronized void setLabel(String label) {
        mLabel = label;
    }

    public synchronized void setLocalTimedEventState(TimedEventState alertState) {
        // Replaces the state derived from the cloud status at construction; mEventStatus is
        // untouched. A null here makes writeToParcel fall back to the translated cloud status.
        mLocalTimedEventState = alertState;
    }

    public synchronized void setLocationId(String locationId) {
        mLocationId = locationId;
    }

    public synchronized void setLocationLabel(String locationLabel) {
        mLocationLabel = locationLabel;
    }

    synchronized void setLoopCount(int loopCount) {
        // Package-private, as are setLoopPauseMillis and setShortAlertAsset, so loop settings can
        // be changed only from code in this package.
        mLoopCount = loopCount;
    }

    synchronized void setLoopPauseMillis(int loopPauseMillis) {
        mLoopPauseMillis = loopPauseMillis;
    }

    public synchronized void setMusicalAlarmEntity(String musicalAlarmEntity) {
        mMusicalAlarmEntity = musicalAlarmEntity;
    }

    public synchronized void setMusicalAlarmId(String musicalAlarmId) {
        mMusicalAlarmId = musicalAlarmId;
    }

    public synchronized void setMusicalAlarmProvider(String musicalAlarmProvider) {
        mMusicalAlarmProvider = musicalAlarmProvider;
    }

    /**
     * Sets the Notification ID for this Notification.
     *
     * @param fullId the full notification ID, for example "clientId#manufacturer#notificationId"
     */
    public synchronized void setNotificationId(String fullId) {
        // Stores only the text after the last separator: "c#m#n" stores "n", a bare "n" stores
        // "n", and an empty or null argument stores null. The client ID cannot be updated here
        // because mClientId is final.
        mNotificationId = parseNotificationIdFromFullId(fullId);
    }

    public synchronized void setOriginalDurationMillisec(long originalDurationMillisec) {
        mOriginalDurationMillisec = originalDurationMillisec;
    }

    public synchronized void setOriginalTime(String originalTime) {
        mOriginalTime = originalTime;
    }

    public synchronized void setPersonId(String personId) {
        mPersonId = personId;
    }

    public synchronized void setPersonLabel(String personLabel) {
        mPersonLabel = personLabel;
    }

    public synchronized void setReadableTextForRecurrenceRules(String readableRuleText) {
        mReadableTextForRecurrenceRules = readableRuleText;
    }

    public synchronized void setRecurrenceRules(List<String> recurrenceRules) {
        // Stores the list by reference, so later changes to the caller's list affect
        // isRecurringReminder, equals and hashCode on this event.
        mRecurrenceRules = recurrenceRules;
    }

    public synchronized void setRecurringPattern(String recurringPattern) {
        mRecurringPattern = recurringPattern;
    }

    public synchronized void setRequiresFollowUp(boolean requiresFollowUp) {
        mRequiresFollowUp = requiresFollowUp;
    }

    public synchronized void setSecondaryText(String secondaryText) {
        mSecondaryText = secondaryText;
    }

    public synchronized void setSelected(boolean selected) {
        mSelected = selected;
    }

    synchronized void setShortAlertAsset(String shortAlertAsset) {
        mShortAlertAsset = shortAlertAsset;
    }

    public synchronized void setTargetDeviceName(String targetDeviceName) {
        mTargetDeviceName = targetDeviceName;
    }

    public synchronized void setTargetPersonId(String targetPersonId) {
        mTargetPersonId = targetPersonId;
    }

    public synchronized void setTargetPersonType(String targetPersonType) {
        mTargetPersonType = targetPersonType;
    }

    /**
     * Sets the time of this {@link TimedEvent} in ISO 8601 format.
     */
    public synchronized void setTimeInISO8601(String timeInISO8601) {
        mTimeInISO8601 = timeInISO8601;
    }

    /**
     * Sets the time of this {@link TimedEvent}.
     */
    public synchronized void setTimeInMillisec(Long time) {
        // Takes a boxed Long and unboxes it on assignment, so a null argument throws
        // NullPointerException.
        mTimeInMillisec = time;
    }

    public synchronized void setVersion(long version) {
        mVersion = version;
    }

    @Override
    public synchronized String toString() {
        // Everything between the class name and the closing brace goes through
        // ModelLogUtils.suppressPii as one string; the recurrence rules are rendered as JSON, or
        // as null when absent.
        return "TimedEvent {"
                + ModelLogUtils.suppressPii("mNotificationId='" + mNotificationId + '\'' +
                        ", mClientId='" + mClientId + '\'' +
                        ", mType=" + mType +
                        ", mTimeInMillisec=" + mTimeInMillisec +
                        ", mTimeInISO8601='" + mTimeInISO8601 + '\'' +
                        ", mAlertEarcon='" + mAlertEarcon + '\'' +
                        ", mEventStatus=" + mEventStatus +
                        ", mVersion=" + mVersion +
                        ", mCreatedDate=" + mCreatedDate +
                        ", mRecurringPattern='" + mRecurringPattern + '\'' +
                        ", mUtcTimeOfDay='" + mUtcTimeOfDay + '\'' +
                        ", mInstanceState=" + mInstanceState +
                        ", mOriginalDurationMillisec=" + mOriginalDurationMillisec +
                        ", mSelected=" + mSelected +
                        ", mLabel='" + mLabel + '\'' +
                        ", mAssetList=" + mAssetList +
                        ", mShortAlertAsset='" + mShortAlertAsset + '\'' +
                        ", mLoopCount=" + mLoopCount +
                        ", mLoopPauseMillis=" + mLoopPauseMillis +
                        ", mOriginalTime='" + mOriginalTime + '\'' +
                        ", mMusicalAlarmId='" + mMusicalAlarmId + '\'' +
                        ", mMusicalAlarmEntity='" + mMusicalAlarmEntity + '\'' +
                        ", mMusicalAlarmProvider='" + mMusicalAlarmProvider + '\'' +
                        ", mCancelNextOccurrence='" + mCancelNextOccurrence + '\'' +
                        ", mRecurrenceRules='" + getJsonStringForStringList(mRecurrenceRules) + '\'' +
                        ", mReadableTextForRecurrenceRules='" + mReadableTextForRecurrenceRules + '\'' +
                        ", mPersonId='" + mPersonId + '\'' +
                        ", mPersonLabel='" + mPersonLabel + '\'' +
                        ", mLocationId='" + mLocationId + '\'' +
                        ", mLocationLabel='" + mLocationLabel + '\'' +
                        ", mTargetPersonType='" + mTargetPersonType + '\'' +
                        ", mTargetPersonId='" + mTargetPersonId + '\'' +
                        ", mTargetDeviceName='" + mTargetDeviceName + '\'' +
                        ", mTimedEventState='" + mLocalTimedEventState + '\'' +
                        ", mAplPreRingingUrl='" + mAplPreRingingUrl + '\'' +
                        ", mAplRingingUrl='" + mAplRingingUrl + '\'' +
                        ", mRequiresFollowUp='" + mRequiresFollowUp + '\'' +
                        ", mSecondaryText='" + mSecondaryText + '\'') +
                '}';
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field; any change here needs the same
        // change there.
        dest.writeString(mNotificationId);
        dest.writeString(mClientId);
        // name() is the text EventType.valueOf reads back; a null type throws NullPointerException
        // here, so the type must always be set.
        dest.writeString(mType.name());
        dest.writeLong(mTimeInMillisec);
        dest.writeString(mTimeInISO8601);
        dest.writeString(mUtcTimeOfDay);
        dest.writeString(mAlertEarcon);
        // The cloud status must be non-null for the same reason; the Parcel constructor reads it
        // with EventStatus.valueOf.
        dest.writeString(mEventStatus.name());
        dest.writeLong(mVersion);
        dest.writeLong(mCreatedDate);
        dest.writeString(mRecurringPattern);
        // The instance state may be null and is then written as a null string, which the reader
        // hands to ModelUtils.getStatus.
        dest.writeString(mInstanceState == null ? null : mInstanceState.name());
        dest.writeLong(mOriginalDurationMillisec);
        dest.writeString(mLabel);
        // The reader always rebuilds a new ArrayList from what is written here, whatever kind of
        // list the asset field holds.
        dest.writeTypedList(mAssetList);
        dest.writeString(mShortAlertAsset);
        dest.writeInt(mLoopCount);
        dest.writeInt(mLoopPauseMillis);
        dest.writeString(mOriginalTime);
        dest.writeString(mMusicalAlarmId);
        dest.writeString(mMusicalAlarmEntity);
        dest.writeString(mMusicalAlarmProvider);
        // Written as 1 or 0; the reader treats any nonzero value as true. mRequiresFollowUp below
        // uses the same encoding.
        dest.writeInt(mCancelNextOccurrence ? 1 : 0);
        // writeList accepts null and records a negative length, which readArrayList turns back
        // into null.
        dest.writeList(mRecurrenceRules);
        dest.writeString(mReadableTextForRecurrenceRules);
        dest.writeString(mPersonId);
        dest.writeString(mPersonLabel);
        dest.writeString(mLocationId);
        dest.writeString(mLocationLabel);
        dest.writeString(mTargetPersonType);
        dest.writeString(mTargetPersonId);
        dest.writeString(mTargetDeviceName);
        // A null local state is replaced by the translation of mEventStatus, so the reader's
        // valueOf always receives a valid constant name.
        dest.writeString(mLocalTimedEventState == null ? translateCloudStateToDeviceState(mEventStatus).name() :
                mLocalTimedEventState.name());
        dest.writeString(mAplPreRingingUrl);
        dest.writeString(mAplRingingUrl);
        dest.writeInt(mRequiresFollowUp ? 1 : 0);
        dest.writeString(mSecondaryText);
    }

    /**
     * Each constant's text equals its name, so toString and name() give the same string; parcels
     * use name() with valueOf, while raw status strings from models go through
     * ModelUtils.getStatus.
     */
    public enum EventStatus {
        OFF("OFF"),
        ON("ON"),
        RINGING("RINGING"),
        PAUSED("PAUSED"),
        SNOOZED("SNOOZED"),
        STOPPED("STOPPED"),
        STOPPED_V2("STOPPED_V2");

        private String mStatusString;

        EventStatus(String type) {
            mStatusString = type;
        }

        @Override
        public String toString() {
            return mStatusString;
        }
    }

    /**
     * Different types of {@link TimedEvent}.
     */
    public enum EventType {
        ALARM("ALARM"),
        TIMER("TIMER"),
        REMINDER("REMINDER"),
        TMW_REMINDER("TMW_REMINDER"),
        TMW_NOTIFICATION("TMW_NOTIFICATION"),
        /**
         * fromNotificationModel rewrites this type to ALARM, so it reaches a TimedEvent only when
         * a constructor is given it directly or a Parcel carries it.
         */
        MUSIC_ALARM("MUSIC_ALARM"),
        GEO_LOCATION_REMINDER("GEO_LOCATION_REMINDER");

        private String mTypeString;

        EventType(String type) {
            mTypeString = type;
        }

        @Override
        public String toString() {
            return mTypeString;
        }
    }
}
