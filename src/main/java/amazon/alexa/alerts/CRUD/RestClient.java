/*
 * Sends alarm and timer requests to the alerts service through OkHttp. Create and update are built
 * here: a JSON body holding the trigger, plus the device endpoint on create, is POSTed to the
 * alarm base URL or PUT to that URL plus the alarm id. The access token goes in the Authorization
 * header. Cancel requests are passed to handler objects built once in the constructor, which form
 * their own URLs from the alarm and timer base URLs. Every request is enqueued, so results reach
 * the caller only through its Callback.
 */
package amazon.alexa.alerts.CRUD;

import amazon.alexa.alerts.CRUD.handler.CancelAlarmHandler;
import amazon.alexa.alerts.CRUD.handler.CancelAlarmNextOccurrenceHandler;
import amazon.alexa.alerts.CRUD.handler.CancelTimerHandler;
import amazon.alexa.alerts.CRUD.request.AlarmsApiUrlBuilder;
import amazon.alexa.alerts.CRUD.request.TimersApiUrlBuilder;
import amazon.alexa.alerts.adau.DeviceInformationProvider;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.model.TimedEvent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class to form a rest request with the headers and request body.
 */
class RestClient {

  private static final String TAG = LogUtils.getLogTag(RestClient.class);
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  private static final int CONNECTION_TIMEOUT_IN_SECONDS = 60;

  private static final String PUT_METHOD = "PUT";
  private static final String POST_METHOD = "POST";
  private static final int AUTH_TOKEN_RETRY_LIMIT = 2;

  private final Context mContext;
  private final AuthenticationUtil mAuthUtil;

  private final CRUDHelperUtil mCRUDHelperUtil;
  /**
   * Set from a fresh token at the start of each executeRequest call, so each request uses the
   * token fetched just before it.
   */
  private String mAuthToken;
  private CancelAlarmHandler mCancelAlarmHandler;
  private CancelAlarmNextOccurrenceHandler mCancelAlarmNextOccurrenceHandler;
  private CancelTimerHandler mCancelTimerHandler;
  private AlarmsApiUrlBuilder mAlarmsApiUrlBuilder;

  private static final String URL_DELIMITER = "/";

  /**
   * The base URLs are read once here for the cancel handlers, while create and update read the
   * alarm base URL again on every call through buildUrl.
   */
  RestClient(Context context) {
    mCRUDHelperUtil = CRUDHelperUtil.getInstance();
    mContext = context;
    mAuthUtil = new AuthenticationUtil(mContext);
    setUpApiHandlers(context);
  }

  /**
   * Returns the payload string, or null if a JSONException is caught and logged. When
   * shouldIncludeEndpoint is true, the device serial number and type are looked up and turned into
   * an endpointId field. createAlarm passes true and updateAlarm passes false, so an update sends
   * only the trigger.
   */
  private String buildAlarmJsonPayload(AlarmTime alarmTime, boolean shouldIncludeEndpoint) {
    String json = null;
    try {
      JSONObject jsonObject = new JSONObject();
      if (shouldIncludeEndpoint) {
        String dsn =
            DeviceInformationProvider.getDSN(
                new MAPAccountManager(mContext).getAccount(),
                CustomerAttributeStore.getInstance(mContext),
                mContext);
        String deviceType = DeviceInformationProvider.getDeviceType(mContext);
        jsonObject.put("endpointId", mCRUDHelperUtil.getEndpoint(dsn, deviceType));
      }
      jsonObject.put("trigger", alarmTime.getAlarmTimeJSON());
      json = jsonObject.toString();
    } catch (JSONException e) {
      Log.d(TAG, String.format("JSONException: %s %s", e.getMessage(), Arrays.toString(e.getStackTrace())));
    }
    return json;
  }

  /**
   * Appends the id as one path segment: base B with id "42" gives "B/42". A null or empty id
   * leaves the base URL unchanged, which is the URL createAlarm posts to.
   */
  private String buildUrl(String requestId) {
    String url = mCRUDHelperUtil.getApiUrl(mContext, TimedEvent.EventType.ALARM);
    if (!TextUtils.isEmpty(requestId)) {
      url += URL_DELIMITER + requestId;
    }
    return url;
  }

  /**
   * The token is fetched before the request is built. enqueue returns at once, and OkHttp reports
   * the response or failure to callback on its own thread.
   */
  private void executeRequest(RequestBody requestBody, String url, String requestMethod, Callback callback) {
    mAuthToken = mAuthUtil.getAccessTokenWithRetries(AUTH_TOKEN_RETRY_LIMIT);
    OkHttpClient httpClient = getHttpClient();

    Request request;

    // A missing token is logged through Log.wtf, but the request is still sent, only without the
    // Authorization header.
    if (mAuthToken != null) {
      request = new Request.Builder().url(url).header("Authorization", mAuthToken).method(requestMethod, requestBody).build();
    } else {
      Log.wtf(TAG, "Auth token is null", new IllegalArgumentException());

      request = new Request.Builder().url(url).method(requestMethod, requestBody).build();
    }

    // Logging happens before enqueue, so the body and URL are recorded even if the call later
    // fails.
    printLogs(request);
    httpClient.newCall(request).enqueue(callback);
  }

  /**
   * A new client is built for each request, with a 60 second connect timeout and OkHttp defaults
   * for every other setting.
   */
  private OkHttpClient getHttpClient() {
    return new OkHttpClient.Builder()
        .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
        .build();
  }

  /**
   * Copies the request body into an okio Buffer so it can be logged as UTF-8 text along with the
   * URL. An IOException only skips the logging and does not stop the request.
   */
  private void printLogs(Request request) {
    Buffer bodyBuffer = new Buffer();
    try {
      request.newBuilder().build().body().writeTo(bodyBuffer);
      Log.i(TAG, "Body: " + bodyBuffer.readUtf8());
      Log.i(TAG, "URL: " + request.url());

    } catch (IOException e) {
      Log.i(TAG, "Error while printing json body");
    }
  }

  /**
   * Both cancel-alarm handlers share one alarm URL builder, and the timer handler gets its own
   * builder made from the timer base URL.
   */
  private void setUpApiHandlers(Context context) {
    String alarmApiUrl = mCRUDHelperUtil.getApiUrl(mContext, TimedEvent.EventType.ALARM);
    AlarmsApiUrlBuilder alarmsApiUrlBuilderForRUD = new AlarmsApiUrlBuilder(alarmApiUrl);
    mAlarmsApiUrlBuilder = new AlarmsApiUrlBuilder(alarmApiUrl);
    mCancelAlarmHandler = new CancelAlarmHandler(context, mAuthUtil, alarmsApiUrlBuilderForRUD);
    mCancelAlarmNextOccurrenceHandler = new CancelAlarmNextOccurrenceHandler(context,
            mAuthUtil, alarmsApiUrlBuilderForRUD);
    String timerApiUrl = mCRUDHelperUtil.getApiUrl(mContext, TimedEvent.EventType.TIMER);
    TimersApiUrlBuilder timersApiUrlBuilderForRUD = new TimersApiUrlBuilder(timerApiUrl);
    mCancelTimerHandler = new CancelTimerHandler(context, mAuthUtil, timersApiUrlBuilderForRUD);
  }

  /**
   * Cancels an alarm.
   *
   * @param requestId string for the request to cancel.
   * @param callback callback for callers of RestClient.
   */
  public void cancelAlarm(String requestId, Callback callback) {
    mCancelAlarmHandler.executeRequest(requestId, callback);
  }

  /**
   * Cancels the next occurrence of a repeating alarm.
   *
   * @param requestId string for the request to cancel.
   * @param callback callback for callers of RestClient.
   */
  public void cancelAlarmNextOccurrence(String requestId, Callback callback) {
    mCancelAlarmNextOccurrenceHandler.executeRequest(requestId, callback);
  }

  /**
   * Sends a DELETE for the timer id through CancelTimerHandler, which, like the alarm cancel
   * handlers, sends an empty JSON body.
   */
  public void cancelTimer(String timerId, Callback callback) {
    mCancelTimerHandler.executeRequest(timerId,callback);
  }

  /**
   * Builds a POST request to create a new alarm and executes it.
   *
   * @param alarmTime The object specifying the trigger time.
   * @param callback callback for callers of RestClient.
   */
  public void createAlarm(AlarmTime alarmTime, Callback callback) {
    // The endpoint is included only on create, and the URL carries no id.
    RequestBody body = RequestBody.create(JSON, buildAlarmJsonPayload(alarmTime, true));
    String url = buildUrl(null);
    executeRequest(body, url, POST_METHOD, callback);
  }

  /**
   * Builds a PUT request for updating an alarm and executes it.
   *
   * @param alarmTime The object specifying the trigger time.
   * @param callback callback for callers of RestClient.
   */
  public void updateAlarm(AlarmTime alarmTime, String alarmId, Callback callback) {
    // The alarm id in the URL selects the alarm, and the body leaves out endpointId.
    RequestBody body = RequestBody.create(JSON, buildAlarmJsonPayload(alarmTime, false));
    String url = buildUrl(alarmId);
    executeRequest(body, url, PUT_METHOD, callback);
  }
}
