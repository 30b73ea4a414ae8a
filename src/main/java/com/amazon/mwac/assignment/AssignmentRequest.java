package com.amazon.mwac.assignment;

import android.content.Context;
import android.net.Uri;

import com.amazon.metrics.config.ClientInfo;
import com.amazon.m.weblab.context.ApplicationContextHolder;
import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.WeblabException;

import java.util.HashMap;
import java.util.Map;

/**
 * Representation of http request for fetching assignments. By default, the accept and
 * x-client-id header attributes are sent, and no body payload is provided.
 */
class AssignmentRequest {
  /**
   * MarketplaceId to be passed to the service as query params.
   */
  private String marketplaceId;

  /**
   * Directed Id to be passed to the service as query params.
   */
  private String directedId;

  /**
   * SessionId to be passed to the service as query params.
   */
  private String sessionId;

  /**
   * App Name, sent to the service as the x-client-id header.
   */
  private String appName;

  /**
   * App Version to be passed to the service as query params.
   */
  private String appVersion;

  /**
   * OS Name to be passed to the service as query params.
   */
  private String osName;

  /**
   * OS Version to be passed to the service as query params.
   */
  private String osVersion;

  /**
   * Weblab client identifier.
   */
  String weblabClientId;

  private Map<String, String> clientAttributes;

  private Environment stage;

  /**
   * Create request with default attributes.
   * @param attr ClientInfo, must be not null.
   * @param sessionInfo SessionContext, containing sessionId and marketplaceId that maps to query
   *                    parameters. Not null.
   * @param identity DirectedId to be used in the request.
   */
  AssignmentRequest(ClientInfo attr, SessionContext sessionInfo, Identity identity) {
    // identity is not checked here. A null identity throws NullPointerException from getValue.
    if (sessionInfo == null) {
      throw new IllegalArgumentException("info can't be null.");
    } else if (attr == null) {
      throw new IllegalArgumentException("attributes can't be null.");
    } else if (attr.getAppName() == null || attr.getAppName().isEmpty()) {
      throw new IllegalArgumentException("App name can't be null or empty.");
    } else if (attr.getAppVersion() == null || attr.getAppVersion().isEmpty()) {
      throw new IllegalArgumentException("App version can't be null or empty.");
    } else if (attr.getOsName() == null) {
      // The OS name only has to be non-null; an empty value is accepted.
      throw new IllegalArgumentException("OS can't be null.");
    } else if (attr.getOsVersion() == null || attr.getOsVersion().isEmpty()) {
      throw new IllegalArgumentException("OS version can't be null or empty.");
    } else if (attr.getAttributes() == null) {
      throw new IllegalArgumentException("client attributes can't be null");
    }

    sessionId = sessionInfo.getSession();
    marketplaceId = sessionInfo.getMarketplace();
    directedId = identity.getValue();

    appName = attr.getAppName();
    appVersion = attr.getAppVersion();
    osName = attr.getOsName().toString();
    osVersion = attr.getOsVersion();
    clientAttributes = attr.getAttributes();

    weblabClientId = attr.getIdentifier();
    stage = attr.getEnvironment();
  }

  /**
   * Utility method to retrieve package name (truncated to 50 chars) of the current
   * running context.
   * @return package name of the running context.
   */
  private String getAppId() {
    try {
      Context applicationContext = ApplicationContextHolder.getContext();
      String packageName = applicationContext.getPackageName();
      // Names longer than 50 characters are cut to 50 and get "..." appended, so the result is at
      // most 53 characters.
      if(packageName.length() > 50){
        packageName = packageName.substring(0, 50) + "...";
      }
      return packageName;
    } catch (Exception e) {
      return "ANDROID_FAILED_PACKAGE_NAME";
    }
  }

  /**
   * Utility method to retrieve app name (truncated to 50 chars) of the current
   * running context.
   * @return app name of the running context.
   */
  private String getAppName(){
    try {
      Context applicationContext = ApplicationContextHolder.getContext();
      String appName = applicationContext.getApplicationInfo().loadLabel(applicationContext.getPackageManager()).toString();
      // An empty label is handled like a failure, and host-app is then left out.
      if (appName.equals("")) {
        return null;
      }
      if (appName.length() > 50) {
        appName = appName.substring(0, 50) + "...";
      }
      return appName;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Gets the header attributes. Default behavior will send a new map.
   * @return headers not null
   */
  Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("accept", "application/json");
    // The value comes from ClientInfo's app name, not from the label read by getAppName().
    headers.put("x-client-id", appName);
    return headers;
  }

  /**
   * Applies universal query params to the builder to formulate the url suffix.
   * @param builder Builder to be used to construct the uri suffix. Not null.
   */
  void applyQueryParams(Uri.Builder builder) {
    // Order of parameters: the fixed ones first, then the client attributes, then stage. An
    // attribute whose key matches a fixed name adds a second parameter with that name.
    builder.appendQueryParameter("session-id", sessionId)
      .appendQueryParameter("marketplace-id", marketplaceId);
    // directed-id is omitted when the identity value is null or empty.
    if (directedId != null && !directedId.isEmpty()) {
      builder.appendQueryParameter("directed-id", directedId);
    }
    builder
      .appendQueryParameter("app-version", appVersion)
      .appendQueryParameter("os", osName)
      .appendQueryParameter("os-version", osVersion)
      .appendQueryParameter("app-id", getAppId()).appendQueryParameter("library-id", "1");

    String appName = getAppName();
    if (appName != null){
      builder.appendQueryParameter("host-app", appName);
    }

    for (Map.Entry<String, String> weblab : clientAttributes.entrySet()) {
      builder.appendQueryParameter(weblab.getKey(), weblab.getValue());
    }

    // stage is sent only for a non-PROD environment. A null stage is treated like PROD.
    if (stage != null && stage != Environment.PROD) {
      builder.appendQueryParameter("stage", stage.getLabel());
    }
  }

  /**
   * Returns the string to be encoded into the request body.
   * @return body payload. Null if no body has to be added.
   * @throws WeblabException
   */
  String getBody() throws WeblabException {
    // Null means execute sends no body and makes no output request.
    return null;
  }
}
