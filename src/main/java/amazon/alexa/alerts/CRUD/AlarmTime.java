package amazon.alexa.alerts.CRUD;

import android.util.Log;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity class to hold the time the alarm is to be triggered and its recurrence frequency.
 */
public class AlarmTime {

    /**
     * Deprecated java.util.Date constructors count years from 1900, so 2017 is passed as 117.
     */
    private static final String TAG = AlarmTime.class.getName();
    private static final int EPOCH_OFFSET_YEAR = 1900;

    private Date mDateTime;
    private String mDateTimeString;
    private RecurrenceFrequency mRecurrenceFrequency;

    private static final String[] WEEKDAYS = {"MO", "TU", "WE", "TH", "FR"};
    private static final String[] WEEKENDS = {"SA", "SU"};

    private static final int DAY_OF_THE_WEEK_START_INDEX = 0;
    private static final int DAY_OF_THE_WEEK_END_INDEX = 2;

    /**
     * Only the instant of the Calendar is kept. It is formatted into a string and then parsed
     * back, so both paths share the same validation.
     */
    public AlarmTime(Calendar dateTime, RecurrenceFrequency recurrenceFrequency) {
        this(CRUDHelperUtil.getInstance().getDateTimeStringFromDate(dateTime.getTime()),
                recurrenceFrequency);
    }

    public AlarmTime(int year, int month, int date, int hour, int min, int secs,
            RecurrenceFrequency recurrenceFrequency) {
        // Month goes straight to Date, so it is zero-based (0 = January). Out-of-range fields roll
        // over; for example, month 12 becomes January of the next year.
        this(CRUDHelperUtil.getInstance().getDateTimeStringFromDate(
                new Date(year - EPOCH_OFFSET_YEAR, month, date, hour, min, secs)),
                recurrenceFrequency);
    }

    /**
     * Throws IllegalArgumentException if the string is rejected by StringUtils.isEmpty or fails to
     * parse, or if recurrence is null. No half-built instance escapes.
     */
    public AlarmTime(String dateTime,
            RecurrenceFrequency recurrenceFrequency) {

        if (verifyAndSetDateTime(dateTime) && recurrenceFrequency != null) {
            mRecurrenceFrequency = recurrenceFrequency;
        } else {
            throw new IllegalArgumentException(
                    String.format("Cannot instantiate this class with invalid arguments %s %s",
                            dateTime, recurrenceFrequency));
        }
    }

    /**
     * Locale.US keeps the result independent of the device language. For example, "Monday" becomes
     * "MO", matching the WEEKDAYS codes and the RestCallback day keys. The day comes from the
     * default time zone of Calendar.getInstance().
     */
    private String getDayOfTheWeekStringFromDate(Date dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);

        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)
                .substring(DAY_OF_THE_WEEK_START_INDEX, DAY_OF_THE_WEEK_END_INDEX).toUpperCase();
    }

    /**
     * The caller's string is stored as-is and sent in the JSON. The parsed Date is used only to
     * derive the weekday for WEEKLY.
     */
    private boolean verifyAndSetDateTime(String dateTime) {
        if (StringUtils.isEmpty(dateTime)) {
            return false;
        }
        try {
            mDateTime = CRUDHelperUtil.getInstance().getDateTimeInIsoFormat(dateTime);
            // Set only after a successful parse, so both fields are always assigned together.
            mDateTimeString = dateTime;
        } catch (ParseException e) {
            return false;
        }

        return true;
    }

    /**
     * Converts the Alarm Time into a JSON representation.
     *
     * @return {@link JSONObject} which contains the time and recurrence frequency of the Alarm,
     * or null if the conversion fails
     *
     * The JSON looks like one of the following:
     * {
     *   "scheduledTime": "2017-06-12T10:05:00"
     * }
     * {
     *   "scheduledTime": "2017-06-12T10:05:00",
     *   "recurrence": {
     *        "freq": "WEEKLY",
     *        "interval": "1",
     *        "byDay": ["MO", "TU", "WE", "TH", "FR"]
     *      }
     * }
     * {
     *   "scheduledTime": "2017-06-12T10:05:00",
     *   "recurrence": {
     *        "freq": "DAILY",
     *        "interval": "1",
     *        "byDay": []
     *      }
     * }
     */
    public JSONObject getAlarmTimeJSON() {
        JSONObject alarmTimeJSON = new JSONObject();
        try {
            alarmTimeJSON.put(CRUDConstants.SCHEDULED_TIME, mDateTimeString);
            String[] byDayValues;
            // DAILY falls into default and gets an empty byDay array. NEVER also gets one, but it
            // is not used.
            switch (mRecurrenceFrequency) {
                case WEEKLY:
                    byDayValues = new String[]{getDayOfTheWeekStringFromDate(mDateTime)};
                    break;
                case WEEKDAYS:
                    byDayValues = WEEKDAYS;
                    break;
                case WEEKENDS:
                    byDayValues = WEEKENDS;
                    break;
                default:
                    byDayValues = new String[]{};
            }
            // NEVER omits the recurrence object entirely, leaving only scheduledTime.
            if (mRecurrenceFrequency != RecurrenceFrequency.NEVER) {
                // The freq value comes from the enum's toString. WEEKDAYS and WEEKENDS are sent as
                // "WEEKLY" and differ only in their byDay list.
                JSONObject recurrece = new JSONObject()
                        .put(CRUDConstants.FREQUENCY, mRecurrenceFrequency)
                        .put(CRUDConstants.FREQUENCY_INTERVAL,
                                CRUDConstants.FREQUENCY_INTERVAL_VALUE);
                JSONArray byDay = new JSONArray();
                for (String day : byDayValues) {
                    byDay.put(day);
                }
                recurrece.put(CRUDConstants.BY_DAY, byDay);
                alarmTimeJSON.put(CRUDConstants.RECURRENCE, recurrece);
            }
        } catch (JSONException e) {
            Log.wtf(TAG,"Error while converting AlarmTime into JSON.",e);
            return null;
        }
        return alarmTimeJSON;
    }
}
