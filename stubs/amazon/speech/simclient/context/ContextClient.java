// Stand-in for the speech service's device-context client.
package amazon.speech.simclient.context;

import amazon.speech.simclient.SpeechServiceRecord;
import amazon.speech.simclient.connection.ConnectionManager;

import android.content.Context;

/**
 * Adds and removes device context; each call goes to the speech-service record.
 */
public class ContextClient {
    private final Context mContext;
    private final ConnectionManager mConnectionManager = new ConnectionManager();

    public ContextClient(final Context context) {
        mContext = context;
    }

    public boolean isConnected() {
        return mConnectionManager.isConnected();
    }

    public ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    public void addContext(final String namespace, final String name, final String payload,
                           final boolean persistent) {
        SpeechServiceRecord.record(mContext, "context-add", namespace, name, payload);
    }

    public void removeContext(final String namespace, final String name) {
        SpeechServiceRecord.record(mContext, "context-remove", namespace, name, null);
    }
}
