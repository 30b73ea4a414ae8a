/*
 * Parcelable holder of one session id, written and read as a single string.
 */
package amazon.directive.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A session a client starts with the speech service, named by its id.
 */
public class ClientSession implements Parcelable {

    /**
     * Reads back the one string that writeToParcel writes, so a null id comes back as null.
     */
    public static final Creator<ClientSession> CREATOR = new Creator<ClientSession>() {
        @Override
        public ClientSession createFromParcel(Parcel in) {
            return new ClientSession(in.readString());
        }

        @Override
        public ClientSession[] newArray(int size) {
            return new ClientSession[size];
        }
    };

    private final String sessionId;

    public ClientSession(final String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(sessionId);
    }
}
