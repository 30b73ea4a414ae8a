// Stand-in for the speech service's event identity (namespace and name).
package amazon.speech.simclient.event;

public class Event {
    private final String mNamespace;
    private final String mName;

    public Event(final String namespace, final String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }
}
