/*
 * Lists the ACTIVATE, CANCEL and SNOOZE alarm operations, each holding the path segment appended
 * after the alarm id.
 */
package amazon.alexa.alerts.CRUD.request;

/**
 * Enum for update operations for an alarm
 */
public enum AlarmsUpdateOperation implements AlertsOperation {

  ACTIVATE("activate"),
  CANCEL("cancel"),
  SNOOZE("snooze");

  private String mOperation;

  @Override
  public String getOperation() {
    return mOperation;
  }

  AlarmsUpdateOperation(String operation) {
    mOperation = operation;
  }
}
