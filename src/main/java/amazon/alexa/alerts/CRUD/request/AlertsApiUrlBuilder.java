package amazon.alexa.alerts.CRUD.request;

/**
 * Class for adding an alert token to the url in addition to optional operations
 */
public abstract class AlertsApiUrlBuilder {

  private String mBaseUrl;

  public AlertsApiUrlBuilder(String baseUrl) {
    mBaseUrl = baseUrl;
  }

  String getBaseUrl() {
    return mBaseUrl;
  }

  public abstract String buildUrlWithTokenAndOperation(String requestId, AlertsOperation operation);

  /**
   * The endpointId is appended as given after "?endpointId=".
   */
  public String buildUrlWithEndpointId(String endpointId) {
    return getBaseUrl() + "?endpointId=" + endpointId;
  }

  /**
   * The id is not checked: null yields base + "/null", and an empty id leaves a trailing slash.
   */
  public String buildUrlWithToken(String id) {
    return getBaseUrl() + "/" + id;
  }

  public abstract String buildUrlWithTokenAndOperationForNextOcccurrence(
      String alarmToken, AlertsOperation operation);
}
