/*
 * Holds an immutable asset id and URL pair that can travel in a Parcel and compares by value.
 * Reading and writing the Parcel use the same field order, and equals and hashCode both cover
 * exactly the two fields, so equal assets hash alike.
 */
package amazon.alexa.alerts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the ID and URL of an asset
 **/
public class Asset implements Parcelable {

    private final String mAssetId;
    private final String mUrl;

    public Asset(String assetId, String url) {
        this.mAssetId = assetId;
        this.mUrl = url;
    }

    /**
     * Reads the id first and the URL second, matching writeToParcel; changing one order without
     * the other swaps the two fields on the receiving side.
     */
    protected Asset(Parcel in) {
        this(in.readString(), in.readString());
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    public String getAssetId() {
        return mAssetId;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(mAssetId);
        dest.writeString(mUrl);
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * Asset; a null field matches only another null.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Asset asset = (Asset) o;

        return (getAssetId() != null ? getAssetId().equals(asset.getAssetId()) : asset.getAssetId() == null) &&
                (getUrl() != null ? getUrl().equals(asset.getUrl()) : asset.getUrl() == null);

    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so an asset with both fields null hashes to 31 * 0 + 0 = 0.
        int result = getAssetId() != null ? getAssetId().hashCode() : 0;
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Asset {" +
                "mAssetId='" + mAssetId + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }
}
