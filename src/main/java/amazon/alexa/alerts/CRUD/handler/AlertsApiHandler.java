package amazon.alexa.alerts.CRUD.handler;

import amazon.alexa.alerts.CRUD.AuthenticationUtil;
import amazon.alexa.alerts.CRUD.CRUDConstants;
import amazon.alexa.alerts.CRUD.request.AlertsApiUrlBuilder;
import amazon.alexa.alerts.adau.LogUtils;

import android.content.Context;
import android.util.Log;

import b.f;
import b.v;
import b.y;
import b.z;

import c.c_2;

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
   * The token argument is the alert id, not the auth token. An auth token is fetched with up to
   * AUTH_TOKEN_RETRY_LIMIT tries, then the subclass supplies the URL and HTTP method.
   */
  public void executeRequest(String token, f callback) {
    String authToken = mAuthUtil.getAccessTokenWithRetries(AUTH_TOKEN_RETRY_LIMIT);
    String url = createUrl(token);
    y request = buildHTTPRequest(url, authToken);
    printLogs(request);
    getHttpClient().a(request).a(callback);
  }

  abstract String createUrl(String token);

  abstract String getHttpMethod();


  /**
   * Every handler request carries an empty JSON-typed body, DELETE included. A null authToken is
   * recorded through Log.wtf and the request goes out without Authorization.
   */
  private y buildHTTPRequest(String url, String authToken) {
    z body = z.a(CRUDConstants.JSON, "");

    y request;
    if (authToken != null) {
      request = new y.a_2().a(url).a("Authorization", authToken).a(getHttpMethod(), body).a();
    } else {
      Log.wtf(TAG, "Auth token is null", new IllegalArgumentException());

      request = new y.a_2().a(url).a(getHttpMethod(), body).a();
    }
    return request;
  }

  private v getHttpClient() {
    return new v.a_2()
            .a(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            .a();
  }

  /**
   * Logs at debug level; an IOException while reading the body is only logged, and the request is
   * still sent.
   */
  private void printLogs(y request) {
    c_2 bodyBuffer = new c_2();
    try {
      request.e().a().d().a(bodyBuffer);
      Log.d(TAG, "Body: " + bodyBuffer.n());
      Log.d(TAG, "URL: " + request.a());

    } catch (IOException e) {
      Log.d(TAG, "Error while printing json body");
    }
  }

  AlertsApiUrlBuilder getUrlBuilder() {
    return mUrlBuilder;
  }
}
