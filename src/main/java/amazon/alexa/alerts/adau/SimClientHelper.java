package amazon.alexa.alerts.adau;

import amazon.speech.simclient.Header;

/**
 * Calls the alerts code makes into Sim. releaseAudioAlertFocus takes the same event id that was
 * given to addAudioAlertFocus.
 */
public interface SimClientHelper {

    /**
     * Send an event with the given header, payload and priority to Sim
     */
    void sendEvent(Header header, String payload, int priority);

    /**
     * Add audioAlertFocus with the given id
     */
    void addAudioAlertFocus(String eventId);

    /**
     * Release audioAlertFocus with the given id
     */
    void releaseAudioAlertFocus(String eventId);

    /**
     * Add deviceContext with the given header, payload and persistence
     */
    void addDeviceContext(Header header, String payload, boolean persistent);

    /**
     * Remove deviceContext with the given header
     */
    void removeDeviceContext(Header header);
}
