/*
 * Deletes a timer with a DELETE to the timer base URL plus the timer id. For example, base T and
 * id "7" give "T/7", with no operation segment added.
 */
package amazon.alexa.alerts.CRUD.handler;

import amazon.alexa.alerts.CRUD.AuthenticationUtil;
import amazon.alexa.alerts.CRUD.request.TimersApiUrlBuilder;

import android.content.Context;

/**
 *  API Handler that deletes a timer
 */
public class CancelTimerHandler extends AlertsApiHandler {

    public CancelTimerHandler(Context context, AuthenticationUtil authUtil,
                              TimersApiUrlBuilder timersApiBuilder) {
        super(context, authUtil, timersApiBuilder);
    }

    @Override
    public String getHttpMethod() {
        return "DELETE";
    }

    @Override
    public String createUrl(String requestId) {
        return getUrlBuilder().buildUrlWithToken(requestId);
    }
}
