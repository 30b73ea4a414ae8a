/*
 * Carries a string-to-string map whose payload is the map rendered as JSON text, e.g. {a=1} gives
 * {"a":"1"}, and flattens into a Parcel as type name, base fields, entry count, then alternating
 * keys and values.
 */
package amazon.directive.model;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class facilitates send KeyValue message
 */

public final class KeyValueMessage extends ClientDescriptor {

    private Map<String, String> pairs;

    public KeyValueMessage(final Parcel parcel) {
        super(parcel);
        pairs = new HashMap<>();
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            // Each key is read before its value, matching writeToParcel; a repeated key keeps its
            // last value.
            pairs.put(parcel.readString(), parcel.readString());
        }
    }

    public KeyValueMessage(final String namespace, final String version) {
        super(namespace, version);
        pairs = new HashMap<>();
    }

    @Override
    public String getPayload() {
        return new JSONObject(pairs).toString();
    }

    public MessageType getType() {
        return MessageType.KeyValue;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        if (pairs != null) {
            hash = ((hash * 33) + pairs.hashCode());
        }
        return hash;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The Parcel constructor starts reading at the base fields, so this leading type name must
        // already be consumed before it runs.
        out.writeString(getType().toString());
        super.writeToParcel(out, flags);
        out.writeInt(pairs.size());
        for (Map.Entry<String, String> entry : pairs.entrySet()) {
            out.writeString(entry.getKey());
            out.writeString(entry.getValue());
        }
    }
}
