/*
 * Provides the shared request path for alert operations that need only an id. executeRequest
 * fetches an access token, asks the subclass for the URL and HTTP method, attaches an empty JSON
 * body and enqueues the call with the caller's callback. Subclasses supply only createUrl and
 * getHttpMethod, and they reach their URL builder through getUrlBuilder.
 */
package amazon.alexa.alerts.CRUD.handler;

import amazon.alexa.alerts.CRUD.AuthenticationUtil;
import amazon.alexa.alerts.CRUD.CRUDConstants;
import amazon.alexa.alerts.CRUD.request.AlertsApiUrlBuilder;
import amazon.alexa.alerts.adau.LogUtils;

import android.content.Context;
import android.util.Log;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Base class for executing alerts API requests
 */
public abstract class AlertsApiHandler {

  private static final String TAG = LogUtils.getLogTag(AlertsApiHandler.class);
  private final Context mContext;
  private final AlertsApiUrlBuilder mUrlBuilder;
  private final AuthenticationUtil mAuthUtil;
  private static final int CONNECTION_TIMEOUT_IN_SECONDS = 60;
  private static final int AUTH_TOKEN_RETRY_LIMIT = 2;

  AlertsApiHandler(Context context, AuthenticationUtil authUtil, AlertsApiUrlBuilder alertsApiBuilder) {
    mContext = context;
    mAuthUtil = authUtil;
    mUrlBuilder = alertsApiBuilder;
  }

  /**
   * Here token is the alert id handed to createUrl, not the access token. The token passed to
   * buildHTTPRequest is fetched fresh on each call.
   */
  public void executeRequest(String token, Callback callback) {
    String authToken = mAuthUtil.getAccessTokenWithRetries(AUTH_TOKEN_RETRY_LIMIT);
    String url = createUrl(token);
    Request request = buildHTTPRequest(url, authToken);
    printLogs(request);
    getHttpClient().newCall(request).enqueue(callback);
  }

  abstract String createUrl(String token);

  abstract String getHttpMethod();


  private Request buildHTTPRequest(String url, String authToken) {
    // An empty JSON body is attached because OkHttp rejects a null body for PUT. The DELETE
    // request from the timer handler carries the same empty body.
    RequestBody body = RequestBody.create(CRUDConstants.JSON, "");

    Request request;
    // Without a token, the failure is logged through Log.wtf and the request is still built, only
    // without the Authorization header.
    if (authToken != null) {
      request = new Request.Builder().url(url).header("Authorization", authToken).method(getHttpMethod(), body).build();
    } else {
      Log.wtf(TAG, "Auth token is null", new IllegalArgumentException());

      request = new Request.Builder().url(url).method(getHttpMethod(), body).build();
    }
    return request;
  }

  /**
   * A new client is built for each call, with a 60 second connect timeout.
   */
  private OkHttpClient getHttpClient() {
    return new OkHttpClient.Builder()
            .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            .build();
  }

  private void printLogs(Request request) {
    Buffer bodyBuffer = new Buffer();
    try {
      request.newBuilder().build().body().writeTo(bodyBuffer);
      Log.d(TAG, "Body: " + bodyBuffer.readUtf8());
      Log.d(TAG, "URL: " + request.url());

    } catch (IOException e) {
      Log.d(TAG, "Error while printing json body");
    }
  }

  AlertsApiUrlBuilder getUrlBuilder() {
    return mUrlBuilder;
  }
}
