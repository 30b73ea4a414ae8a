/*
 * Models one playing item as a name, an artist and a list of DisplayTime entries, which can be
 * built from JSON through fromJson or passed between components as a Parcelable. The parcel path
 * is symmetric: writeToParcel writes the fields in one order, and CREATOR hands the parcel to the
 * private constructor, which must read them back in that same order. equals and hashCode both
 * cover all three fields, so two items built from the same JSON compare equal.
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

/**
 * Model what is being played within a transport layout
 */
public class NowPlayingItem implements Parcelable {
    /**
     * Music name or info
     */
    private final String itemName;
    /**
     * Music artist name
     */
    private final String artistName;
    /**
     * Display time information
     */
    private final ArrayList<DisplayTime> displayTimeInfos;

    /**
     * Parcelable creation callback
     */
    public static final Parcelable.Creator<NowPlayingItem> CREATOR = new Parcelable.Creator<NowPlayingItem>()
    {
        @Override
        public NowPlayingItem createFromParcel(Parcel src)
        {
            // Delegates to the private constructor so that the read order lives in one place, next
            // to the field assignments.
            return new NowPlayingItem(src);
        }

        @Override
        public NowPlayingItem[] newArray(int size)
        {
            return new NowPlayingItem[size];
        }
    };

    private NowPlayingItem(Parcel src)
    {
        // Reads must mirror writeToParcel: name, artist, then the typed list. Swapping any two
        // would misread the stream.
        this.itemName = src.readString();
        this.artistName = src.readString();
        // Each element is rebuilt by DisplayTime.CREATOR, so DisplayTime's own write and read
        // layouts must also stay in step.
        this.displayTimeInfos = src.createTypedArrayList(DisplayTime.CREATOR);
    }

    /**
     * The list reference is stored as given, so changes the caller makes to it later show through
     * getDisplayTimeInfos.
     */
    public NowPlayingItem(String itemName, String artistName, ArrayList<DisplayTime> displayTimeInfos)
    {
        this.itemName = itemName;
        this.artistName = artistName;
        this.displayTimeInfos = displayTimeInfos;
    }

    public static NowPlayingItem fromJson(JSONObject object) throws JSONException
    {
        NowPlayingItem result;
        if (object == null) {
            result = null;
        } else {
            String itemName = JsonUtils.optStringOrNull(object, "itemName");
            String artistName = JsonUtils.optStringOrNull(object, "artistName");
            JSONArray nowPlayingInfos = JsonUtils.optJsonArray(object, "displayTimeInfoList");
            // A missing "displayTimeInfoList" becomes an empty array, so items parsed from a
            // non-null object always carry a non-null list, possibly empty.
            if (nowPlayingInfos == null)
                nowPlayingInfos = new JSONArray();
            ArrayList<DisplayTime> infos = new ArrayList<>(nowPlayingInfos.length());
            if (nowPlayingInfos != null) {
                for (int i = 0; i < nowPlayingInfos.length(); i++) {
                    DisplayTime temp;
                    // Entries are added in array order. Each element must be a JSON object, or
                    // getJSONObject throws and the whole parse fails.
                    if ((temp = DisplayTime.fromJson(nowPlayingInfos.getJSONObject(i))) != null) {
                        infos.add(temp);
                    }
                }
            }
            result = new NowPlayingItem(itemName, artistName, infos);

        }
        return result;
    }

    /**
     * Music name or info
     *
     * @return music name or info
     */
    public String getItemName()
    {
        return itemName;
    }

    /**
     * Music artist name
     *
     * @return artist name
     */
    public String getArtistName()
    {
        return artistName;
    }

    /**
     * Display time information
     *
     * @return DisplayTimeInfo
     */
    public ArrayList<DisplayTime> getDisplayTimeInfos()
    {
        return displayTimeInfos;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof NowPlayingItem) {
            NowPlayingItem top = (NowPlayingItem) obj;
            result = Comparisons.areEqual(top.getItemName(), getItemName())
                     && Comparisons.areEqual(top.getArtistName(), getArtistName())
                     && Comparisons.areEqual((Object) top.getDisplayTimeInfos(), (Object) getDisplayTimeInfos());
        }
        return result;
    }

    // Multiplier used to combine the field hash codes
    private static final int HASH_PRIME = 33;
    @Override
    public int hashCode()
    {
        // Null fields are skipped rather than folded in. For example, itemName "a" (hash 97) and
        // artistName "b" (hash 98) give 97*33+98 = 3299, plus the list term if the list is
        // non-null.
        int hashcode = 0;
        if (getItemName() != null) {
            hashcode += getItemName().hashCode();
        }
        if (getArtistName() != null) {
            hashcode = (hashcode*HASH_PRIME) + getArtistName().hashCode();
        }
        if (getDisplayTimeInfos() != null) {
            hashcode = (hashcode*HASH_PRIME) + getDisplayTimeInfos().hashCode();
        }
        return hashcode;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append('[')
          .append("itemName = ").append(getItemName())
          .append(", artistName = ").append(getArtistName()).append(", displayTimeInfoList = ").append(getDisplayTimeInfos()).append(']');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(itemName);
        dest.writeString(artistName);
        // Written last, after both strings, to match the order in which the private constructor
        // reads.
        dest.writeTypedList(displayTimeInfos);
    }
}
