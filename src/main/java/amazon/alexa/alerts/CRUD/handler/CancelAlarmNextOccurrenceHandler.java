/*
 * Cancels only the next occurrence of a repeating alarm with a PUT to the alarm URL, then
 * nextOccurrence, then the cancel segment. For example, base B and id "42" give
 * "B/42/nextOccurrence/cancel". The request carries an empty body.
 */
package amazon.alexa.alerts.CRUD.handler;

import amazon.alexa.alerts.CRUD.AuthenticationUtil;
import amazon.alexa.alerts.CRUD.request.AlarmsApiUrlBuilder;
import amazon.alexa.alerts.CRUD.request.AlarmsUpdateNextOccurrenceOperation;

import android.content.Context;

/**
 * API Handler that cancels the next occurrence of a repeating alarm
 */
public class CancelAlarmNextOccurrenceHandler extends AlertsApiHandler {

  public CancelAlarmNextOccurrenceHandler(Context context, AuthenticationUtil authUtil,
                                          AlarmsApiUrlBuilder alertsApiBuilder) {
    super(context, authUtil, alertsApiBuilder);
  }

  @Override
  public String getHttpMethod() {
    return "PUT";
  }

  @Override
  public String createUrl(String requestId) {
    return getUrlBuilder()
        .buildUrlWithTokenAndOperationForNextOcccurrence(requestId, AlarmsUpdateNextOccurrenceOperation.CANCEL);
  }
}
