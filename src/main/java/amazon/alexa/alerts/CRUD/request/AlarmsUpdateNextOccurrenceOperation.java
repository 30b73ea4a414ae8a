/*
 * Lists the ACTIVATE and CANCEL operations, each holding the path segment that AlarmsApiUrlBuilder
 * appends after "nextOccurrence/".
 */
package amazon.alexa.alerts.CRUD.request;

/**
 * Enum for next occurrence operations.
 */
public enum AlarmsUpdateNextOccurrenceOperation implements AlertsOperation {

  ACTIVATE("activate"),
  CANCEL("cancel");

  private String mOperation;

  @Override
  public String getOperation() {
    return mOperation;
  }

  AlarmsUpdateNextOccurrenceOperation(String operation) {
    mOperation = operation;
  }
}
