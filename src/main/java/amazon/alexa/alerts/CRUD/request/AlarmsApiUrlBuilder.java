package amazon.alexa.alerts.CRUD.request;

/**
 * Class for building urls specific to alarms.
 */
public class AlarmsApiUrlBuilder extends AlertsApiUrlBuilder {

  public AlarmsApiUrlBuilder(String baseUrl) {
    super(baseUrl);
  }

  /**
   * Build url with an operation (i.e. cancel, snooze, etc.){@link AlarmsUpdateOperation}
   */
  @Override
  public String buildUrlWithTokenAndOperation(String requestId, AlertsOperation operation) {
    // The operation string becomes the last path segment: id "r1" with SNOOZE gives base +
    // "/r1/snooze".
    return buildUrlWithToken(requestId) + "/" + operation.getOperation();
  }

  /**
   * Build url with an operation (i.e. activate, cancel)
   */
  @Override
  public String buildUrlWithTokenAndOperationForNextOcccurrence(
      String requestId, AlertsOperation operation) {
    // Inserts a fixed "nextOccurrence" segment: id "r1" with ACTIVATE gives base +
    // "/r1/nextOccurrence/activate".
    return buildUrlWithToken(requestId) + "/nextOccurrence/" + operation.getOperation();
  }
}
