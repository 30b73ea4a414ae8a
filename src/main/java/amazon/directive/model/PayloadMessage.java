/*
 * Wraps one opaque payload string as a Payload message, written to a Parcel as type name, base
 * fields, then payload, and read back by the Parcel constructor from the base fields onward.
 */
package amazon.directive.model;

import android.os.Parcel;

/**
 * This class facilitates send Payload message
 */

public final class PayloadMessage extends ClientDescriptor {

    private String payload;

    public PayloadMessage(final Parcel parcel) {
        super(parcel);
        payload = parcel.readString();
    }

    public PayloadMessage(final String namespace, final String version, final String payload) {
        super(namespace, version);
        this.payload = payload;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    public MessageType getType() {
        return MessageType.Payload;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        if (payload != null) {
            // Mixes the payload into the base hash with multiplier 33; a null payload leaves the
            // base hash unchanged.
            hash = ((hash * 33) + payload.hashCode());
        }
        return hash;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(getType().toString());
        super.writeToParcel(out, flags);
        out.writeString(payload);
    }
}
