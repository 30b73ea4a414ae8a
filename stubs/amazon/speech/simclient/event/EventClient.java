// Stand-in for the speech service's event client.
package amazon.speech.simclient.event;

import amazon.speech.simclient.SpeechServiceRecord;

import android.content.Context;

/**
 * Sends events; each one goes to the speech-service record.
 */
public class EventClient {
    private final Context mContext;

    public EventClient(final Context context) {
        mContext = context;
    }

    public void sendEvent(final Event event, final String payload) {
        SpeechServiceRecord.record(mContext, "event", event.getNamespace(), event.getName(), payload);
    }
}
