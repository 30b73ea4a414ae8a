package amazon.alexa.alerts.CRUD;

import amazon.alexa.alerts.model.TimedEvent;

/**
 * Callback which is invoked in response to the RestClient API calls
 */
public interface CRUDCallback {

    /**
     * Invoked on success of a RestClient API call
     * @param timedEvent the {@code TimedEvent} which was interacted with, may be null.
     */
    void onSuccess(TimedEvent timedEvent);

    /**
     * Invoked on failure of a RestClient API call
     * @param errorCode The status code of the failure
     * @param internalErrorCode The error code from the response payload, empty if not available
     * @param errorDescription The description of the error
     */
    void onFailure(int errorCode, String internalErrorCode, String errorDescription);
}
