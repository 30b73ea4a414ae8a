/*
 * Sends alarm and timer create, update and cancel requests through RestClient and turns each HTTP
 * outcome into a CRUDCallback call. Every public method first re-reads connectivity. When there is
 * no connection it records a metric and reports failure 503 synchronously before returning.
 * Otherwise it posts the RestClient call to AsyncTask's executor with a fresh RestCallback.
 * RestCallback adapts OkHttp's Callback: transport errors and non-2xx statuses become onFailure, a
 * 200 or 201 body is parsed into a TimedEvent for onSuccess, and a 204 yields onSuccess(null).
 */
package amazon.alexa.alerts.CRUD;

import static amazon.alexa.alerts.CRUD.CRUDConstants.ASSETS;
import static amazon.alexa.alerts.CRUD.CRUDConstants.ASSET_ID;
import static amazon.alexa.alerts.CRUD.CRUDConstants.ASSET_INFO;
import static amazon.alexa.alerts.CRUD.CRUDConstants.ASSET_NAME;
import static amazon.alexa.alerts.CRUD.CRUDConstants.BY_DAY;
import static amazon.alexa.alerts.CRUD.CRUDConstants.FREQUENCY;
import static amazon.alexa.alerts.CRUD.CRUDConstants.FREQUENCY_INTERVAL;
import static amazon.alexa.alerts.CRUD.CRUDConstants.FREQUENCY_INTERVAL_VALUE;
import static amazon.alexa.alerts.CRUD.CRUDConstants.RECURRENCE;
import static amazon.alexa.alerts.CRUD.CRUDConstants.SERVICE;
import static amazon.alexa.alerts.CRUD.CRUDConstants.TRIGGER_TIME;
import static amazon.alexa.alerts.CRUD.CRUDConstants.TYPE;

import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.TimedEventBuilder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRUDClient {

    /**
     * Shared by every request this client issues.
     */
    private final RestClient mRestClient;
    private Context mContext;
    /**
     * Overwritten by isConnectedToWifi whenever the connectivity service is available. It keeps
     * the value given to the constructor only when that service cannot be obtained.
     */
    private NetworkInfo mNetworkInfo;
    private static final String TAG = LogUtils.getLogTag(CRUDClient.class);
    private static final String JSON_ERRORS_KEY = "errors";
    private static final String JSON_ERROR_DESCRIPTION_KEY = "description";
    private static final String JSON_ERROR_CODE_KEY = "code";
    /**
     * Public codes a caller may compare with the internalErrorCode passed to onFailure; this class
     * does not read them itself.
     */
    public static final String STATUS_CODE_MISSING_BEARER_TOKEN = "MISSING_BEARER_TOKEN";
    public static final String STATUS_CODE_TIME_IN_PAST = "TRIGGER_SCHEDULED_TIME_IN_PAST";
    public static final String STATUS_CODE_DUPLICATE_ALARM =
            "TRIGGER_SCHEDULED_TIME_CONFLICT";
    public static final String STATUS_CODE_TIME_MORE_THAN_YEAR = "TRIGGER_SCHEDULED_TIME_OUT_OF_RANGE";
    private static final String MUSIC_ASSET_TYPE = "MUSIC";
    private static final String ERROR_INTERNET_CONNECTION_FAILURE = "Unable to connect to the internet.";
    private static final String ERROR_CRUD_SERVICE_CONNECTION_FAILURE = "Unable to connect to the CRUD service.";
    /**
     * Only the first entry of the response's errors array is reported.
     */
    private static final int JSON_ERROR_INDEX = 0;

    /**
     * Captures the active network at construction and builds its own RestClient; the
     * package-private constructor below lets both be supplied directly.
     */
    public CRUDClient(Context context) {
        this(context,
                new RestClient(context),
                ((ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
    }

    /**
     * Connectivity is captured here and refreshed before each operation from the system
     * connectivity service when it is available.
     */
    CRUDClient(Context context, RestClient restClient, NetworkInfo networkInfo) {
        mContext = context;
        mRestClient = restClient;
        mNetworkInfo = networkInfo;
    }

    /**
     * Returns true for any connected active network, not only Wi-Fi: the transport type is never
     * checked.
     */
    private boolean isConnectedToWifi () {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }

    /**
     * Runs on the caller's thread, so the callback's onFailure fires before the public method
     * returns, unlike the asynchronous success and failure paths.
     */
    private void recordMetricsWhenDeviceIsOffline (CRUDCallback callback, String notAvailableMetricsType) {
        MetricsManager.getInstance()
                .recordOccurrence(mContext, notAvailableMetricsType);
        callback.onFailure(503, "", ERROR_INTERNET_CONNECTION_FAILURE);
    }

    /**
     * Cancels the alarm with the token passed as the argument.
     */
    public void cancelAlarm(final String tmpAlarmToken, final CRUDCallback callback) {
        if (!isConnectedToWifi()) {
            recordMetricsWhenDeviceIsOffline(callback, "crud_invoked_when_offline");
        } else {
            // AsyncTask.execute(Runnable) queues the work on the shared serial AsyncTask executor,
            // so this request waits behind any other AsyncTask work in the process.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // One RestCallback per request; it holds nothing but the caller's
                    // CRUDCallback, so concurrent requests never share response state.
                    RestCallback restCallback = new RestCallback(callback);
                    mRestClient.cancelAlarm(tmpAlarmToken, restCallback);
                }
            });
        }
    }

    /**
     * Cancels the next occurrence of the alarm with the token passed as the argument.
     */
    public void cancelAlarmNextOccurrence(final String tmpAlarmToken, final CRUDCallback callback) {
        if (!isConnectedToWifi()) {
            recordMetricsWhenDeviceIsOffline(callback, "crud_invoked_when_offline");
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    RestCallback restCallback = new RestCallback(callback);
                    mRestClient.cancelAlarmNextOccurrence(tmpAlarmToken, restCallback);
                }
            });
        }
    }

    /**
     * Cancels the timer associated with the token: tmpNotificationId on a background thread
     */
    public void cancelTimer(final String tmpNotificationId, final CRUDCallback callback) {
        if (!isConnectedToWifi()) {
            // Timer requests made offline record a separate metric name from the alarm methods.
            recordMetricsWhenDeviceIsOffline(callback, "crud_timers_invoked_when_offline");
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    RestCallback restCallback = new RestCallback(callback);
                    mRestClient.cancelTimer(tmpNotificationId, restCallback);
                }
            });
        }
    }

    /**
     * Invoked when the user creates a new Alarm.
     * Asynchronously calls {@link RestClient#createAlarm} and passes the TimedEvent parsed from
     * the JSON response back to the CRUDCallback.
     */
    public void createAlarm(final AlarmTime time, final CRUDCallback callback) {
        if (!isConnectedToWifi()) {
            recordMetricsWhenDeviceIsOffline(callback, "crud_invoked_when_offline");
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    RestCallback restCallback = new RestCallback(callback);
                    mRestClient.createAlarm(time, restCallback);
                }
            });
        }
    }

    /**
     * Invoked when the user changes the schedule time on an existing Alarm.
     * Asynchronously calls {@link RestClient#updateAlarm} and passes the TimedEvent parsed from
     * the JSON response back to the CRUDCallback.
     */
    public void updateAlarm(final AlarmTime time, final String alarmToken, final CRUDCallback callback) {
        if (!isConnectedToWifi()) {
            recordMetricsWhenDeviceIsOffline(callback, "crud_invoked_when_offline");
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    RestCallback restCallback = new RestCallback(callback);
                    mRestClient.updateAlarm(time, alarmToken, restCallback);
                }
            });
        }
    }

    /**
     * Represents the asynchronous callback interface for communicating errors and results
     * to calling thread.
     */
    static class RestCallback implements Callback {

        /**
         * Every successful body must carry this key; without it parseTimedEventFromJSON returns
         * null.
         */
        private static final String ALARM_TOKEN_STRING = "alarmToken";
        /**
         * Match the lengths of the WEEKDAYS and WEEKENDS byDay arrays that AlarmTime sends, which
         * is how those two patterns are told apart from a single-day weekly alarm on parse.
         */
        private static final int WEEK_DAYS_LENGTH = 5;
        private static final int WEEKENDS_LENGTH = 2;

        /**
         * Maps each two-letter day code to the single-day recurring pattern string, numbered 1 for
         * MO through 7 for SU; unmodifiable after the static block.
         */
        private static final Map<String, String> DAY_MAP;
        static {
            Map<String, String> tempDayMap = new HashMap<>();
            tempDayMap.put("MO", "XXXX-WXX-1");
            tempDayMap.put("TU", "XXXX-WXX-2");
            tempDayMap.put("WE", "XXXX-WXX-3");
            tempDayMap.put("TH", "XXXX-WXX-4");
            tempDayMap.put("FR", "XXXX-WXX-5");
            tempDayMap.put("SA", "XXXX-WXX-6");
            tempDayMap.put("SU", "XXXX-WXX-7");
            DAY_MAP = Collections.unmodifiableMap(tempDayMap);
        }

        private CRUDCallback mCRUDCallback;

        RestCallback(CRUDCallback CRUDCallback) {
            this.mCRUDCallback = CRUDCallback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Transport failures reuse status 503 with an empty internal code, like the offline
            // path, and differ only in the description.
            mCRUDCallback.onFailure(503, "",
                    ERROR_CRUD_SERVICE_CONNECTION_FAILURE);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so it is kept as a string for both logging and
            // parsing.
            String jsonData = response.body().string();
            Log.i(TAG, String.format("Json response: %s, Response code: %d", jsonData,
                    response.code()));
            if (response.code() == 200 || response.code() == 201) {
                // A malformed or incomplete body makes this null, so onSuccess can receive null
                // even for 200 or 201.
                TimedEvent timedEvent = parseTimedEventFromJSON(jsonData);
                mCRUDCallback.onSuccess(timedEvent);
            } else if (response.code() == 204) {
                mCRUDCallback.onSuccess(null);
            } else {
                JSONObject errorJson;
                try {
                    // Expects a body shaped as an object with an errors array whose first element
                    // has code and description. A non-JSON body, an empty array or a missing key
                    // throws JSONException.
                    errorJson = (JSONObject) new JSONObject(jsonData).getJSONArray(JSON_ERRORS_KEY).get(JSON_ERROR_INDEX);
                    mCRUDCallback.onFailure(response.code(),
                            errorJson.getString(JSON_ERROR_CODE_KEY),
                            errorJson.getString(JSON_ERROR_DESCRIPTION_KEY));
                } catch (JSONException e) {
                    Log.wtf(TAG, "JSON Exception when parsing CRUD response payload.", e);
                    // Any parse problem is reported as 404 with an empty internal code, whatever
                    // status the server actually returned.
                    mCRUDCallback.onFailure(404, "", "Unexpected crash while parsing the JSON.");
                }
            }
        }

        /**
         * Builds the recurring pattern string from trigger.recurrence. Example: freq WEEKLY with
         * byDay ["TU"] has length 1, which equals the length of FREQUENCY_INTERVAL_VALUE, so the
         * result is DAY_MAP's TU value. No recurrence gives "", and a missing trigger object
         * throws, is logged, and also gives "".
         */
        private String getRecurringPattern(JSONObject responseObj) {
            String repeatInfo = "";
            try {
                JSONObject triggerObj = responseObj.getJSONObject(TRIGGER_TIME);
                if (triggerObj != null && triggerObj.has(RECURRENCE)) {
                    JSONObject recurringObj = triggerObj.getJSONObject(RECURRENCE);

                    if (recurringObj != null) {
                        String repeatFrequency = recurringObj.getString(FREQUENCY);
                        JSONArray repeatByDay = recurringObj.getJSONArray(BY_DAY);

                        // An interval other than 1 is only logged; the pattern is still derived as
                        // though the interval were 1.
                        int repeatInterval = recurringObj.getInt(FREQUENCY_INTERVAL);
                        int baseInterval = Integer.parseInt(FREQUENCY_INTERVAL_VALUE);
                        if (repeatInterval != baseInterval) {
                            Log.wtf(TAG, "Unsupported interval value: " + repeatInterval);
                        }

                        // Compared with toString(), so only the serialized values DAILY and WEEKLY
                        // match. The WEEKDAYS and WEEKENDS constants never appear as freq because
                        // they serialize as WEEKLY.
                        if (repeatFrequency.equals(RecurrenceFrequency.DAILY.toString())) {
                            repeatInfo = "P1D";
                        } else if (repeatFrequency.equals(RecurrenceFrequency.WEEKLY.toString())) {
                            int byDayLength = repeatByDay.length();

                            // Determine Weekday, Weekend, or a custom day(s) for an alarm.
                            if (byDayLength == WEEK_DAYS_LENGTH) {
                                repeatInfo = "XXXX-WD";
                            } else if (byDayLength == WEEKENDS_LENGTH) {
                                repeatInfo = "XXXX-WE";
                            } else if (byDayLength == FREQUENCY_INTERVAL_VALUE.length()) {
                                // A code not in DAY_MAP makes repeatInfo null rather than "".
                                repeatInfo = DAY_MAP.get(repeatByDay.getString(0));
                            } else {
                                // Lengths 0, 3, 4, 6 or 7 reach here and leave the pattern as "".
                                Log.wtf(TAG, "Unsupported repeat byDay size: " + byDayLength);
                            }
                        } else {
                            Log.wtf(TAG, "Unsupported repeat frequency value: " + repeatFrequency);
                        }
                    }
                }
            } catch (JSONException ex) {
                Log.wtf(TAG, "Exception getting values from CRUD recurring json: " + ex);
            }

            return repeatInfo;
        }

        /**
         * All three values are read before any setter runs, so a missing key leaves the builder
         * without any music fields rather than a partial set.
         */
        private void updateBuilderWithMusicInfo(JSONObject assetInfo, TimedEventBuilder builder) {
            try {
                String assetId = assetInfo.getString(ASSET_ID);
                String provider = assetInfo.getString(SERVICE);
                String name = assetInfo.getJSONObject(ASSET_INFO).getString(ASSET_NAME);
                builder.setMusicalAlarmId(assetId)
                        .setMusicalAlarmProvider(provider)
                        .setMusicalAlarmEntity(name);
            } catch (JSONException e) {
                Log.wtf(TAG, "Could not parse music info: " + e);
            }
        }

        /**
         * Returns null when the body is not JSON, lacks alarmToken, or has an asset without a type
         * field. Recurrence and music-field errors are absorbed by their helpers instead.
         */
        TimedEvent parseTimedEventFromJSON(String jsonData) {
            TimedEvent timedEvent;
            try {
                JSONObject responseJSON = new JSONObject(jsonData);
                String notificationToken = responseJSON.getString(ALARM_TOKEN_STRING);
                String recurringPattern = getRecurringPattern(responseJSON);

                TimedEventBuilder builder = new TimedEventBuilder()
                        .setNotificationId(notificationToken)
                        .setRecurringPattern(recurringPattern)
                        .setType(TimedEvent.EventType.ALARM);

                // Read out music info, if exists.
                if (responseJSON.has(ASSETS)) {
                    JSONArray assetsArray = responseJSON.getJSONArray(ASSETS);
                    // Assets are visited in array order, and each one whose type matches MUSIC
                    // ignoring case is applied to the same builder.
                    for (int i = 0; i < assetsArray.length(); i++) {
                        JSONObject assetInfo = assetsArray.getJSONObject(i);
                        if (MUSIC_ASSET_TYPE.equalsIgnoreCase(assetInfo.getString(TYPE))) {
                            updateBuilderWithMusicInfo(assetInfo, builder);
                        }
                    }
                }
                timedEvent = builder.createTimedEvent();

            } catch (JSONException ex) {
                Log.wtf(TAG, "Exception getting values from success CRUD json: " + ex);
                return null;
            }
            return timedEvent;
        }
    }
}
