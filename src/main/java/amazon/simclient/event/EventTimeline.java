package amazon.simclient.event;

import amazon.speech.simclient.common.data.sequence.LongSequence;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/** 
 * Parcelable pair of LongSequences together with a sample count and a flag.
 * 
 * Each sequence is written as its first count values.
 * A sequence read back from a parcel returns the stored samples, repeats
 *  the last sample beyond the end, and returns 0 when no samples exist.
 * 
 */
public class EventTimeline implements Parcelable {
    public EventTimeline(LongSequence first, LongSequence second, 
                         int count,boolean enabled)
    {
        this.first = first;
        this.second = second;
        this.count = count;
        this.enabled = enabled;
    }
    // private:
    static private long[] sampleValues(LongSequence sequence, int count) {
        if (count < 0) {
            throw new IllegalArgumentException();
        }

        final long[] result = new long[count];

        for (int index=0; index<count; index++) {
            result[index] = sequence.valueAt(index);
        }

        return result;
    }

    /** fromArray */
    private static LongSequence fromArray(final long[] values) {
        // An empty array always yields 0. An index past the end yields the last value, e.g. {5, 9}
        // gives 9 at index 7.
        LongSequence sequence =  new LongSequence(){
            @Override
            public long valueAt(int index) {
                long retVal = 0;
                
                if (values.length != 0) {
                    if (index < values.length) {
                                        retVal = values[index]; 
                                         }  else {
                                                      retVal = values[values.length - 1];
                                                  }
                    }
                return retVal;
            }
        };
        return sequence;
    }

    /** all private member variables follow. */
    private LongSequence first;
    private LongSequence second;
    private int count;
    private boolean enabled;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int writeFlags) {
        // The version string goes first and createFromParcel reads and discards it, so the field
        // order here must match the read order there.
        dest.writeString("1.0");
        dest.writeInt(count);
        dest.writeLongArray(sampleValues(first, count));
        dest.writeLongArray(sampleValues(second, count));
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
    public static final Parcelable.Creator<EventTimeline> CREATOR =
    new Parcelable.Creator<EventTimeline>() {

        @Override
        public EventTimeline[] newArray(int size) {
            // A negative size gives an empty array instead of throwing.
            return new EventTimeline[Math.max(size, 0)];
        }

        @Override
        public EventTimeline createFromParcel(Parcel parcel) {
            // Skip the format version.
            parcel.readString();
            final int count = parcel.readInt();
            // Each long takes 8 bytes, so a count above the remaining bytes divided by 8 cannot be
            // real; e.g. 80 bytes left allows at most 10.
            if (count < 0 || count > parcel.dataAvail() / 8) {
                throw new BadParcelableException("Invalid sample count: " + count);
            }

            // Read the first set of samples.
            final long[] firstArray = new long[count];
            // readLongArray requires the written length to equal count and throws otherwise.
            parcel.readLongArray(firstArray);
            final LongSequence first = fromArray(firstArray);

            // Read the second set of samples.
            final long[] secondArray = new long[count];
            parcel.readLongArray(secondArray);
            final LongSequence second = fromArray(secondArray);

            final boolean enabled = parcel.readByte() != 0;

            return new EventTimeline(first, second, count, enabled);
        }
    };
}
