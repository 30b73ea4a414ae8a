package amazon.alexa.alerts.CRUD.request;

/**
 * Interface for alert operations.
 */
public interface AlertsOperation {

  /**
   * Returns the string associated with the operation
   */
  public String getOperation();
}
