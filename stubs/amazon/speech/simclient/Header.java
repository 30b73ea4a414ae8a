// Stand-in for the speech service's event/context header (namespace and name).
package amazon.speech.simclient;

/**
 * Names an event or a device context by namespace and name.
 */
public class Header {
    private final String mNamespace;
    private final String mName;

    public Header(final String namespace, final String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mNamespace + "." + mName;
    }
}
