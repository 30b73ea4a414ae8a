package amazon.alexa.alerts.adau;

import amazon.speech.simclient.SimNamespace;

/**
 * Calls the alerts code makes into Sim. releaseAudioAlertFocus takes the same event id that was
 * given to addAudioAlertFocus.
 */
public interface SimClientHelper {

    /**
     * Send an event with the given namespace, event name, and dialogRequestId  to Sim
     */
    void sendEvent(SimNamespace namespace, String eventName, int dialogRequestId);

    /**
     * Add audioAlertFocus with the given id
     */
    void addAudioAlertFocus(String eventId);

    /**
     * Release audioAlertFocus with the given id
     */
    void releaseAudioAlertFocus(String eventId);

    /**
     * Add deviceContext with the given namespace, name, and content
     */
    void addDeviceContext(SimNamespace namespace, String name, boolean content);

    /**
     * Remove deviceContext with the given namespace
     */
    void removeDeviceContext(SimNamespace namespace);
}
