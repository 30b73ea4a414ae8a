// Stand-in for the speech service's event identity (namespace and name): the event header.
package amazon.speech.simclient.event;

import amazon.speech.simclient.Header;

public class Event extends Header {
    public Event(final String namespace, final String name) {
        super(namespace, name);
    }
}
