/*
 * Parcelable event whose namespace, name and payload are plain strings carried through a parcel
 * unchanged.
 */
package amazon.directive.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event reported back to a client: namespace, name and JSON payload.
 */
public class Event implements Parcelable {

    /**
     * Reads the three strings in the order writeToParcel writes them: namespace, name, payload.
     * Changing one order without the other would swap fields.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private final String namespace;
    private final String name;
    private final String payload;

    /**
     * Stores the arguments as given; null values are allowed and parcel as null.
     */
    public Event(final String namespace, final String name, final String payload) {
        this.namespace = namespace;
        this.name = name;
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(namespace);
        out.writeString(name);
        out.writeString(payload);
    }
}
