/*
 * Immutable lyrics record for one track, built from a JSON response by fromJson and passed between
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in exactly the same order and encoding, because the parcel carries no field names. equals
 * compares every field with null-aware checks and hashCode folds the same fields, so equal records
 * hash alike. Lists built by fromJson are never null, but the public constructor stores whatever
 * it is given.
 */
package amazon.c.c.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.JsonUtils;

public class LyricsTrack implements Parcelable {
    /**
     * Rebuilds instances from parcels through the private Parcel constructor; Android looks this
     * field up by the name CREATOR to unparcel the type.
     */
    public static final Creator<LyricsTrack> CREATOR = new Creator<LyricsTrack>() {
        public LyricsTrack createFromParcel(Parcel parcel) {
            return new LyricsTrack(parcel);
        }

        public LyricsTrack[] newArray(int size) {
            return new LyricsTrack[size];
        }
    };
    private final String asin;
    private final ArrayList<String> copyrightNotices;
    private final String expirationTimestamp;
    private final LyricsType explicitLyricsStatus;
    private final String externalTrackId;
    private final ArrayList<TimedLyricLine> lines;
    private final String lyricsSource;
    /**
     * Read from JSON with a default of 0.
     */
    private final int lyricsResponseCode;
    private final String marketplaceId;
    private final String publishTimestamp;
    private final ArrayList<String> writers;

    private LyricsTrack(Parcel parcel) {
        this.asin = parcel.readString();
        this.copyrightNotices = parcel.createStringArrayList();
        this.expirationTimestamp = parcel.readString();
        int readInt = parcel.readInt();
        // -1 marks a null status. Any other value indexes LyricsType.values(), so the ordinal only
        // means the same thing while both sides share the same enum declaration order.
        this.explicitLyricsStatus = readInt == -1 ? null : LyricsType.values()[readInt];
        this.externalTrackId = parcel.readString();
        // Each line is rebuilt through TimedLyricLine.CREATOR, the counterpart of writeTypedList
        // in writeToParcel.
        this.lines = parcel.createTypedArrayList(TimedLyricLine.CREATOR);
        this.lyricsResponseCode = parcel.readInt();
        this.lyricsSource = parcel.readString();
        this.marketplaceId = parcel.readString();
        this.publishTimestamp = parcel.readString();
        this.writers = parcel.createStringArrayList();
    }

    public LyricsTrack(String asin, ArrayList<String> copyrightNotices, String expirationTimestamp, LyricsType explicitLyrics, String externalTrackId, ArrayList<TimedLyricLine> lines, int lyricsResponseCode, String lyricsSource, String marketplaceId, String publishTimestamp, ArrayList<String> writers) {
        this.asin = asin;
        this.copyrightNotices = copyrightNotices;
        this.expirationTimestamp = expirationTimestamp;
        this.explicitLyricsStatus = explicitLyrics;
        this.externalTrackId = externalTrackId;
        this.lines = lines;
        this.lyricsResponseCode = lyricsResponseCode;
        this.lyricsSource = lyricsSource;
        this.marketplaceId = marketplaceId;
        this.publishTimestamp = publishTimestamp;
        this.writers = writers;
    }

    /**
     * Returns null only for a null object. lyricsResponseCode is read with a default of 0, and the
     * string fields are read one key each.
     */
    public static LyricsTrack fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        String optStringOrNull = JsonUtils.optStringOrNull(jsonObject, "asin");
        String optStringOrNull2 = JsonUtils.optStringOrNull(jsonObject, "expirationTimestamp");
        String optStringOrNull3 = JsonUtils.optStringOrNull(jsonObject, "publishTimestamp");
        String optStringOrNull4 = JsonUtils.optStringOrNull(jsonObject, "lyricsSource");
        String optStringOrNull5 = JsonUtils.optStringOrNull(jsonObject, "externalTrackId");
        String optStringOrNull6 = JsonUtils.optStringOrNull(jsonObject, "marketplaceId");
        int intValue = JsonUtils.optInteger(jsonObject, "lyricsResponseCode", Integer.valueOf(0)).intValue();
        String optStringOrNull7 = JsonUtils.optStringOrNull(jsonObject, "explicitLyricsStatus");
        // The raw status string goes to LyricsType.parse whether or not the key was present.
        LyricsType explicitLyrics = LyricsType.parse(optStringOrNull7);
        JSONArray optJsonArray = JsonUtils.optJsonArray(jsonObject, "copyrightNotices");
        if (optJsonArray == null) {
            optJsonArray = new JSONArray();
        }
        ArrayList arrayList = new ArrayList(optJsonArray.length());
        for (int i = 0; i < optJsonArray.length(); i++) {
            arrayList.add(optJsonArray.getString(i));
        }
        optJsonArray = JsonUtils.optJsonArray(jsonObject, "writers");
        if (optJsonArray == null) {
            optJsonArray = new JSONArray();
        }
        ArrayList arrayList2 = new ArrayList(optJsonArray.length());
        for (int i2 = 0; i2 < optJsonArray.length(); i2++) {
            arrayList2.add(optJsonArray.getString(i2));
        }
        optJsonArray = JsonUtils.optJsonArray(jsonObject, "lines");
        if (optJsonArray == null) {
            optJsonArray = new JSONArray();
        }
        ArrayList arrayList3 = new ArrayList(optJsonArray.length());
        for (int i3 = 0; i3 < optJsonArray.length(); i3++) {
            // getJSONObject throws JSONException if an entry is not an object, so one malformed
            // line fails the whole parse instead of being skipped.
            arrayList3.add(TimedLyricLine.fromJson(optJsonArray.getJSONObject(i3)));
        }
        // The arguments are positional. The numbered temporaries map as 2 to expiration, 5 to
        // external id, 4 to source, 6 to marketplace and 3 to publish time, and lyricsResponseCode
        // comes before lyricsSource, matching the constructor signature.
        return new LyricsTrack(optStringOrNull, arrayList, optStringOrNull2, explicitLyrics, optStringOrNull5, arrayList3, intValue, optStringOrNull4, optStringOrNull6, optStringOrNull3, arrayList2);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field for field; a null status is written as -1 so the
     * reader can tell it apart from ordinal 0.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.asin);
        parcel.writeStringList(this.copyrightNotices);
        parcel.writeString(this.expirationTimestamp);
        if (this.explicitLyricsStatus == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(this.explicitLyricsStatus.ordinal());
        }
        parcel.writeString(this.externalTrackId);
        parcel.writeTypedList(this.lines);
        parcel.writeInt(this.lyricsResponseCode);
        parcel.writeString(this.lyricsSource);
        parcel.writeString(this.marketplaceId);
        parcel.writeString(this.publishTimestamp);
        parcel.writeStringList(this.writers);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a LyricsTrack. Each
     * reference field matches when both values are null or equals holds, and the status enum
     * compares by identity.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LyricsTrack lyricsTrack = (LyricsTrack) o;
        if (this.lyricsResponseCode != lyricsTrack.lyricsResponseCode) {
            return false;
        }
        if (this.asin != null) {
            if (!this.asin.equals(lyricsTrack.asin)) {
                return false;
            }
        } else if (lyricsTrack.asin != null) {
            return false;
        }
        // List fields compare element by element in order, so the same notices in a different
        // order are unequal.
        if (this.copyrightNotices != null) {
            if (!this.copyrightNotices.equals(lyricsTrack.copyrightNotices)) {
                return false;
            }
        } else if (lyricsTrack.copyrightNotices != null) {
            return false;
        }
        if (this.expirationTimestamp != null) {
            if (!this.expirationTimestamp.equals(lyricsTrack.expirationTimestamp)) {
                return false;
            }
        } else if (lyricsTrack.expirationTimestamp != null) {
            return false;
        }
        if (this.explicitLyricsStatus != lyricsTrack.explicitLyricsStatus) {
            return false;
        }
        if (this.externalTrackId != null) {
            if (!this.externalTrackId.equals(lyricsTrack.externalTrackId)) {
                return false;
            }
        } else if (lyricsTrack.externalTrackId != null) {
            return false;
        }
        if (this.lines != null) {
            if (!this.lines.equals(lyricsTrack.lines)) {
                return false;
            }
        } else if (lyricsTrack.lines != null) {
            return false;
        }
        if (this.lyricsSource != null) {
            if (!this.lyricsSource.equals(lyricsTrack.lyricsSource)) {
                return false;
            }
        } else if (lyricsTrack.lyricsSource != null) {
            return false;
        }
        if (this.marketplaceId != null) {
            if (!this.marketplaceId.equals(lyricsTrack.marketplaceId)) {
                return false;
            }
        } else if (lyricsTrack.marketplaceId != null) {
            return false;
        }
        if (this.publishTimestamp != null) {
            if (!this.publishTimestamp.equals(lyricsTrack.publishTimestamp)) {
                return false;
            }
        } else if (lyricsTrack.publishTimestamp != null) {
            return false;
        }
        if (this.writers != null) {
            return this.writers.equals(lyricsTrack.writers);
        } else {
            if (lyricsTrack.writers != null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Folds the same fields that equals uses in base 31, seeded with 155 and counting null as 0;
     * int arithmetic wraps silently on overflow. The status contributes Enum.hashCode, an identity
     * hash, so the value is stable within one process but not across processes.
     */
    public int hashCode() {
        int hashCode;
        int i = 0;
        int hashCode2 = ((((((((((((((this.asin != null ? this.asin.hashCode() : 0) + 155) * 31) + (this.copyrightNotices != null ? this.copyrightNotices.hashCode() : 0)) * 31) + (this.expirationTimestamp != null ? this.expirationTimestamp.hashCode() : 0)) * 31) + (this.explicitLyricsStatus != null ? this.explicitLyricsStatus.hashCode() : 0)) * 31) + (this.externalTrackId != null ? this.externalTrackId.hashCode() : 0)) * 31) + (this.lines != null ? this.lines.hashCode() : 0)) * 31) + this.lyricsResponseCode) * 31;
        if (this.lyricsSource != null) {
            hashCode = this.lyricsSource.hashCode();
        } else {
            hashCode = 0;
        }
        // Continues the same chain after the lyricsSource hash computed separately above:
        // marketplace, then publish time, then writers.
        hashCode2 = ((hashCode2 + hashCode) * 31) + (this.marketplaceId != null ? this.marketplaceId.hashCode() : 0);
        hashCode2 = ((hashCode2 * 31) + (this.publishTimestamp != null ? this.publishTimestamp.hashCode() : 0)) * 31;
        if (this.writers != null) {
            i = this.writers.hashCode();
        }
        return hashCode2 + i;
    }
}
