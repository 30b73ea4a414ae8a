/*
 * Cancels an alarm with a PUT to the alarm URL with the cancel segment appended. For example, base
 * B and id "42" give "B/42/cancel", and the request carries an empty body.
 */
package amazon.alexa.alerts.CRUD.handler;

import amazon.alexa.alerts.CRUD.AuthenticationUtil;
import amazon.alexa.alerts.CRUD.request.AlarmsApiUrlBuilder;
import amazon.alexa.alerts.CRUD.request.AlarmsUpdateOperation;

import android.content.Context;

/**
 * API Handler that cancels an alarm
 */
public class CancelAlarmHandler extends AlertsApiHandler {

  public CancelAlarmHandler(Context context, AuthenticationUtil authUtil, AlarmsApiUrlBuilder alertsApiBuilder) {
    super(context, authUtil, alertsApiBuilder);
  }

  @Override
  public String getHttpMethod() {
    return "PUT";
  }

  @Override
  public String createUrl(String requestId) {
    return getUrlBuilder().buildUrlWithTokenAndOperation(requestId, AlarmsUpdateOperation.CANCEL);
  }
}
