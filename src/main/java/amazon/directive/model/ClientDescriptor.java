/*
 * Parcelable base for speech-service client descriptors: a namespace and version plus a payload
 * each subclass supplies. Reading goes through CREATOR, which picks the subclass from a leading
 * MessageType name.
 */
package amazon.directive.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A client of the speech service: its namespace and version, and the payload it describes itself with.
 */
public abstract class ClientDescriptor implements Parcelable {

    /**
     * The tag string is read first, and a null or unknown name makes MessageType.valueOf throw.
     * KeyValue builds a KeyValueMessage, and any other type builds a PayloadMessage.
     */
    public static final Creator<ClientDescriptor> CREATOR = new Creator<ClientDescriptor>() {
        @Override
        public ClientDescriptor createFromParcel(Parcel in) {
            // Subclasses write their type tag first.
            switch (MessageType.valueOf(in.readString())) {
                case KeyValue:
                    return new KeyValueMessage(in);
                default:
                    return new PayloadMessage(in);
            }
        }

        @Override
        public ClientDescriptor[] newArray(int size) {
            return new ClientDescriptor[size];
        }
    };

    private final String namespace;
    private final String version;

    /**
     * Reads namespace and then version, the order in which writeToParcel writes them.
     */
    protected ClientDescriptor(final Parcel parcel) {
        namespace = parcel.readString();
        version = parcel.readString();
    }

    protected ClientDescriptor(final String namespace, final String version) {
        this.namespace = namespace;
        this.version = version;
    }

    public abstract String getPayload();

    /**
     * A null field counts as 0. A namespace hash h and a version hash v give h * 33 + v, and with
     * a null namespace the result is just v.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        if (namespace != null) {
            hash = namespace.hashCode();
        }
        if (version != null) {
            hash = hash * 33 + version.hashCode();
        }
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(namespace);
        out.writeString(version);
    }
}
