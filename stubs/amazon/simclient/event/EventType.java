// Stand-in for the speech service's event client under the name the app builds it by.
package amazon.simclient.event;

import amazon.speech.simclient.event.EventClient;

import android.content.Context;

public class EventType extends EventClient {
    public EventType(final Context context) {
        super(context);
    }
}
