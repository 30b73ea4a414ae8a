/*
 * Holds one notification asset as an id and URL pair. The pair is built either directly or by
 * parse from a JSON object, is immutable once set, and toString renders both values.
 */
package amazon.c.c.notification;

import org.json.JSONException;
import org.json.JSONObject;

import static amazon.c.c.json.JsonUtils.optStringOrNull;

public class Asset2 {
    private final String mAssetId;
    private final String mUrl;

    public Asset2(String assetId, String url) {
        mAssetId = assetId;
        mUrl = url;
    }

    /**
     * Reads assetId and url through optStringOrNull and passes them straight to the constructor
     * without further checks.
     */
    public static Asset2 parse(JSONObject json) throws JSONException {
        String assetId = optStringOrNull(json, "assetId");
        String url = optStringOrNull(json, "url");
        return new Asset2(assetId, url);
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "Asset {" + "mAssetId='" + mAssetId + '\'' + ", mUrl='" + mUrl + '\'' + '}';
    }
}
