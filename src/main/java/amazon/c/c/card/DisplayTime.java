package amazon.c.c.card;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

/**
 * Display time information.
 */
public class DisplayTime implements Parcelable {
    /**
     * The display duration.
     */
    private final long displayDuration;
    /**
     * The display offset.
     */
    private final long displayOffset;
    /**
     * The unit of the offset and duration.
     */
    private final DisplayTimeUnit timeUnit;

    /**
     * Parcelable creation callback
     */
    public static final Parcelable.Creator<DisplayTime> CREATOR = new Parcelable.Creator<DisplayTime>()
    {
        @Override
        public DisplayTime createFromParcel(Parcel src)
        {
            return new DisplayTime(src);
        }

        @Override
        public DisplayTime[] newArray(int size)
        {
            return new DisplayTime[size];
        }
    };

    /**
     * Creates a new instance.
     *
     * @param displayOffset the display offset
     * @param displayDuration the display duration
     * @param timeUnit the unit of the offset and duration
     */
    public DisplayTime(long displayOffset, long displayDuration, DisplayTimeUnit timeUnit) {
        // The argument order is offset then duration, the reverse of the field declarations. Both
        // are long, so a swap would still compile.
        this.displayOffset = displayOffset;
        this.displayDuration = displayDuration;
        this.timeUnit = timeUnit;
    }

    private DisplayTime(Parcel src) {
        // Reads in writeToParcel order: offset, duration, then the unit ordinal, where -1 stands
        // for a null unit. Ordinals follow DisplayTimeUnit declaration order, so reordering its
        // constants changes what a parceled value means.
        this.displayOffset = src.readLong();
        this.displayDuration = src.readLong();
        int unitId = src.readInt();
        this.timeUnit = unitId == -1 ? null : DisplayTimeUnit.values()[unitId];
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param jsonObject the JSON object
     * @return the new instance, or null if the object is null
     * @throws JSONException if the JSON is invalid
     */
    public static DisplayTime fromJson(JSONObject jsonObject) throws JSONException {
        DisplayTime displayTimeInfo;
        if (jsonObject == null) {
            displayTimeInfo = null;
        } else {
            // A missing offset or duration reads as -1, and a missing unit reads as null. A present
            // unit goes through DisplayTimeUnit.parse, which throws for any text other than SECOND
            // or MILLISECOND.
            long displayOffset = JsonUtils.optLong(jsonObject, "displayOffset", -1l);
            long displayDuration = JsonUtils.optLong(jsonObject, "displayDuration", -1l);
            String timeUnitText = JsonUtils.optStringOrNull(jsonObject, "timeUnit");
            DisplayTimeUnit timeUnit = timeUnitText == null ? null : DisplayTimeUnit.parse(timeUnitText);
            displayTimeInfo = new DisplayTime(displayOffset, displayDuration, timeUnit);
        }
        return displayTimeInfo;
    }

    /**
     * Returns the time unit.
     *
     * @return the time unit
     */
    public DisplayTimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * Returns the Offset Time.
     *
     * @return the Offset Time
     */
    public long getDisplayOffset() {
        return displayOffset;
    }

    /**
     * Returns the duration Time.
     *
     * @return the duration Time
     */
    public long getDisplayDuration() {
        return displayDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof DisplayTime) {
            DisplayTime other = (DisplayTime) obj;
            result = (Comparisons.areEqual(other.getDisplayDuration(), getDisplayDuration())) &&
                    (Comparisons.areEqual(other.getDisplayOffset(), getDisplayOffset())) &&
                    (Comparisons.areEqual(other.getTimeUnit(), getTimeUnit()));
        }
        return result;
    }

    // Multiplier used to combine the field hash codes
    private static final int HASH_PRIME = 33;
    @Override
    public int hashCode() {
        // The Long hash is the value XORed with its upper 32 bits, so small values hash to
        // themselves. Example: duration 5, offset 2 and a null unit give 5*33 + 2 = 167, because a
        // null unit is skipped.
        int result = Long.valueOf(getDisplayDuration()).hashCode();
        result = (result * HASH_PRIME) + Long.valueOf(getDisplayOffset()).hashCode();
        if (getTimeUnit() != null) {
            result = (result * HASH_PRIME) + getTimeUnit().hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName()).append('[')
                .append(" diplayOffset = ").append(getDisplayOffset())
                .append(", displayDuration = ").append(getDisplayDuration())
                .append(", timeUnit = ").append(getTimeUnit()).append(']');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(displayOffset);
        dest.writeLong(displayDuration);
        dest.writeInt(timeUnit == null ? -1 : timeUnit.ordinal());
    }
}
