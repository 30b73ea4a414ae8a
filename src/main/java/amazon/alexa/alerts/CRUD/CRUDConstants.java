/*
 * Holds the constants shared by the CRUD request code: the JSON media type, HTTP method names,
 * status text, and the JSON field names that AlarmTime writes and CRUDClient reads back.
 */
package amazon.alexa.alerts.CRUD;

import okhttp3.MediaType;

public final class CRUDConstants {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String URL_ENDPOINT_ID = "?endpointId=";
    public static final String ENDPOINT_ID = "endpointId";
    public static final String URL_DELIMITER = "/";
    public static final String POST_METHOD = "POST";
    public static final String DELETE_METHOD = "DELETE";
    public static final String PUT_METHOD = "PUT";
    public static final String STATUS_TEXT_MISSING_TOKEN = "token";
    public static final String STATUS_TEXT_IN_PAST = "past";
    public static final String STATUS_TEXT_DUPLICATE = "duplicate";
    public static final String STATUS_TEXT_IN_FUTURE = "future";
    public static final String SCHEDULED_TIME = "scheduledTime";
    public static final String RECURRENCE = "recurrence";
    public static final String FREQUENCY = "freq";
    public static final String FREQUENCY_INTERVAL = "interval";
    /**
     * Sent as the interval of every recurrence and compared against the parsed interval.
     * CRUDClient also uses its string length, 1, as the byDay size of a single-day weekly alarm.
     */
    public static final String FREQUENCY_INTERVAL_VALUE = "1";
    public static final String BY_DAY = "byDay";

    public static final String TRIGGER_TIME = "trigger";
    public static final String TYPE = "type";
    public static final String SERVICE = "service";
    public static final String ASSETS = "assets";
    public static final String ASSET_ID = "assetId";
    public static final String ASSET_NAME = "name";
    public static final String ASSET_INFO = "assetInfo";
    /**
     * Pattern has no time zone field, so formatted times carry no offset.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String NEXT_OCCURRENCE = "nextOccurrence";

    /**
     * Private so the class is never instantiated; only its static members are used.
     */
    private CRUDConstants() { }
}
