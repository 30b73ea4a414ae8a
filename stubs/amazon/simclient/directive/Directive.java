// Stand-in for the speech service's directive carrier (the host defines its wire format).
package amazon.simclient.directive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A directive as the speech service delivers it: namespace, name, JSON payload, message id,
 * sequence id and keys.
 */
public class Directive implements Parcelable {
    private final String mNamespace;
    private final String mName;
    private final String mPayload;
    private final String mMessageId;
    private final String mSequenceId;
    private final DirectiveKeys mKeys;

    public Directive(final String namespace, final String name, final String payload,
                     final String messageId, final String sequenceId, final DirectiveKeys keys) {
        mNamespace = namespace;
        mName = name;
        mPayload = payload;
        mMessageId = messageId;
        mSequenceId = sequenceId;
        mKeys = keys;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public String getPayload() {
        return mPayload;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getId() {
        return mMessageId;
    }

    public String getDirectiveId() {
        return mMessageId;
    }

    public String getSequenceId() {
        return mSequenceId;
    }

    public DirectiveKeys getKeys() {
        return mKeys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mNamespace);
        dest.writeString(mName);
        dest.writeString(mPayload);
        dest.writeString(mMessageId);
        dest.writeString(mSequenceId);
        dest.writeString(mKeys == null ? null : mKeys.getRawJson());
    }

    public static final Creator<Directive> CREATOR = new Creator<Directive>() {
        @Override
        public Directive createFromParcel(final Parcel in) {
            return new Directive(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), new DirectiveKeys(in.readString()));
        }

        @Override
        public Directive[] newArray(final int size) {
            return new Directive[size];
        }
    };
}
