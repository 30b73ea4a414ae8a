/*
 * Parcelable speech-service request whose payload object is turned into JSON text each time it is
 * read or parcelled.
 */
package amazon.directive.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event sent to the speech service: namespace, name and JSON payload.
 */
public class ClientRequest implements Parcelable {

    /**
     * Reads namespace, name and payload text in the order writeToParcel writes them. The text goes
     * into a StringPayload, so the payload subclass the sender used is not rebuilt.
     */
    public static final Creator<ClientRequest> CREATOR = new Creator<ClientRequest>() {
        @Override
        public ClientRequest createFromParcel(Parcel in) {
            return new ClientRequest(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ClientRequest[] newArray(int size) {
            return new ClientRequest[size];
        }
    };

    private final String namespace;
    private final String name;
    private JsonPayload payload;

    public ClientRequest(String namespace, String name, JsonPayload payload) {
        this.namespace = namespace;
        this.name = name;
        this.payload = payload;
    }

    public ClientRequest(String namespace, String name, String payload) {
        this(namespace, name, new StringPayload(payload));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * Serialises the payload again on every call through JsonPayload.getPayload.
     */
    public String getPayload() {
        return payload.getPayload();
    }

    public JsonPayload getRawPayload() {
        return payload;
    }

    /**
     * Replaces whatever payload object was held with a StringPayload wrapping this text.
     */
    public void setPayload(String payload) {
        this.payload = new StringPayload(payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The serialised text is written, not the payload object, which is why CREATOR can only
     * rebuild a StringPayload.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(namespace);
        out.writeString(name);
        out.writeString(getPayload());
    }
}
