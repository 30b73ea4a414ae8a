/*
 * Parcelable pair of start and end character indexes, stored as explicit-word markers in timed
 * lyric lines. It is parsed from JSON, and a missing index rejects the whole span.
 */
package amazon.c.c.card;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;

public class TextSpan implements Parcelable {
    public static final Creator<TextSpan> CREATOR = new Creator<TextSpan>() {
        public TextSpan createFromParcel(Parcel parcel) {
            return new TextSpan(parcel);
        }

        public TextSpan[] newArray(int size) {
            return new TextSpan[size];
        }
    };
    private final int endIndex;
    private final int startIndex;

    public TextSpan(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    private TextSpan(Parcel parcel) {
        this.startIndex = parcel.readInt();
        this.endIndex = parcel.readInt();
    }

    public static TextSpan fromJson(JSONObject jsonObject) throws JSONException {
        TextSpan textSpan = null;
        if (jsonObject != null) {
            // -1 stands for a missing key, so a span is built only when both indexes are present
            // and neither is explicitly -1; otherwise null is returned. No check ties start to end
            // or to any text length.
            int startIndex = JsonUtils.optInteger(jsonObject, "startIndex", Integer.valueOf(-1)).intValue();
            int endIndex = JsonUtils.optInteger(jsonObject, "endIndex", Integer.valueOf(-1)).intValue();
            if (!(startIndex == -1 || endIndex == -1)) {
                textSpan = new TextSpan(startIndex, endIndex);
            }
        }
        return textSpan;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes start and then end, the order in which the Parcel constructor reads them back.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.startIndex);
        parcel.writeInt(this.endIndex);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TextSpan textSpan = (TextSpan) o;
        return this.startIndex != textSpan.startIndex ? false : this.endIndex == textSpan.endIndex;
    }

    public int hashCode() {
        // For example, start 2 and end 5 give (2 + 155) * 31 + 5 = 4872.
        return ((this.startIndex + 155) * 31) + this.endIndex;
    }
}
