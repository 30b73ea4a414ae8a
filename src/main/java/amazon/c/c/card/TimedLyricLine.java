/*
 * One lyric line with start and end times, its text and the spans of explicit words in it, built
 * from JSON by LyricsTrack.fromJson and carried inside LyricsTrack parcels. fromJson drops spans
 * that TextSpan.fromJson rejects, so every stored marker has both indexes. The Parcel constructor
 * reads start, end, spans and text in the same order writeToParcel writes them.
 */
package amazon.c.c.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

public class TimedLyricLine implements Parcelable {
    public static final Creator<TimedLyricLine> CREATOR = new Creator<TimedLyricLine>() {
        public TimedLyricLine createFromParcel(Parcel parcel) {
            return new TimedLyricLine(parcel);
        }

        public TimedLyricLine[] newArray(int size) {
            return new TimedLyricLine[size];
        }
    };
    private final ArrayList<TextSpan> explicitWordMarkerList;
    private final long endTime;
    private final long startTime;
    private final String text;

    public TimedLyricLine(long startTime, long endTime, ArrayList<TextSpan> explicitWordMarkerList, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.explicitWordMarkerList = explicitWordMarkerList;
        this.text = text;
    }

    private TimedLyricLine(Parcel parcel) {
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.explicitWordMarkerList = parcel.createTypedArrayList(TextSpan.CREATOR);
        this.text = parcel.readString();
    }

    public static TimedLyricLine fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // Missing times default to -1; the values are kept exactly as the JSON supplies them, and
        // nothing here converts units.
        long longValue = JsonUtils.optLong(jsonObject, "startTime", Long.valueOf(-1)).longValue();
        long longValue2 = JsonUtils.optLong(jsonObject, "endTime", Long.valueOf(-1)).longValue();
        JSONArray optJsonArray = JsonUtils.optJsonArray(jsonObject, "explicitWordMarkerList");
        // An absent marker array becomes an empty list, so explicitWordMarkerList is never null on
        // this path.
        if (optJsonArray == null) {
            optJsonArray = new JSONArray();
        }
        ArrayList arrayList = new ArrayList(optJsonArray.length());
        if (optJsonArray != null) {
            for (int i = 0; i < optJsonArray.length(); i++) {
                // getJSONObject throws on a non-object entry, while a span lacking both indexes
                // comes back null and is left out instead of stored.
                TextSpan fromJson = TextSpan.fromJson(optJsonArray.getJSONObject(i));
                if (fromJson != null) {
                    arrayList.add(fromJson);
                }
            }
        }
        return new TimedLyricLine(longValue, longValue2, arrayList, JsonUtils.optStringOrNull(jsonObject, "text"));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        // writeTypedList pairs with createTypedArrayList(TextSpan.CREATOR) in the Parcel
        // constructor.
        parcel.writeTypedList(this.explicitWordMarkerList);
        parcel.writeString(this.text);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TimedLyricLine timedLyricLine = (TimedLyricLine) o;
        // Requires the exact class and equal times; the text and the marker list go through
        // Comparisons.areEqual.
        if (timedLyricLine.startTime == this.startTime && timedLyricLine.endTime == this.endTime && Comparisons.areEqual(timedLyricLine.text, this.text) && Comparisons.areEqual((Object) timedLyricLine.explicitWordMarkerList, (Object) this.explicitWordMarkerList)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // A base-31 fold seeded with 155. For example, start 1000, end 2000, empty markers (hash
        // 1) and null text give ((1155 * 31 + 2000) * 31 + 1) * 31 = 36330636.
        return ((((((Long.valueOf(this.startTime).hashCode() + 155) * 31) + Long.valueOf(this.endTime).hashCode()) * 31) + this.explicitWordMarkerList.hashCode()) * 31) + (this.text == null ? 0 : this.text.hashCode());
    }
}
