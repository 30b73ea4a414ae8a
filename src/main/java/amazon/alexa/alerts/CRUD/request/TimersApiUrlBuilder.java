/*
 * Builds timer URLs from a base URL. Only the inherited id-only form produces a URL, because both
 * operation variants return null.
 */
package amazon.alexa.alerts.CRUD.request;

/**
 * Class for building urls specific to timer
 */
public class TimersApiUrlBuilder extends AlertsApiUrlBuilder {

    public TimersApiUrlBuilder(String baseUrl) {
        super(baseUrl);
    }

    @Override
    public String buildUrlWithTokenAndOperation(String alarmToken, AlertsOperation operation) {
        return null;
    }

    @Override
    public String buildUrlWithTokenAndOperationForNextOcccurrence(String alarmToken, AlertsOperation operation) {
        return null;
    }
}
