package com.amazon.tv.alexaalerts.weather;

import android.content.Context;
import android.util.Log;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class uses the provider common data attribute {@link CustomerAttributeStore} to
 * fetch the marketplace customer registered in. By making use of the marketplace a
 * customer belongs to, the endpoint to query weather details is determined.
 */
public class WeatherEndPoint {

    private static final String TAG = "FTAA_" + WeatherEndPoint.class.getSimpleName();

    /**
     * Filled once by the static block and only read afterwards. Lookups use the exact PFM string,
     * so letter case matters.
     */
    private static Map<String, MarketPlace> sMarketPlaceMap = new HashMap<>();

    private Context mContext;
    private MAPAccountManager mMapAccountManager;

    // Map between PFM and Region
    static {
        sMarketPlaceMap.put("ATVPDKIKX0DER", MarketPlace.US); //US
        sMarketPlaceMap.put("A2EUQ1WTGCTBG2", MarketPlace.CA); //Canada
        sMarketPlaceMap.put("A2Q3Y263D00KWC", MarketPlace.BR); //Brazil

        sMarketPlaceMap.put("A1AM78C64UM0Y8", MarketPlace.MX); //Mexico

        sMarketPlaceMap.put("A1VC38T7YXB528", MarketPlace.JP); //Japan

        sMarketPlaceMap.put("AAHKV2X7AFYLW", MarketPlace.CN); //China

        sMarketPlaceMap.put("A1F83G8C2ARO7P", MarketPlace.GB); //UK
        sMarketPlaceMap.put("A1PA6795UKMFR9", MarketPlace.DE); //Germany
        sMarketPlaceMap.put("A13V1IB3VIYZZH", MarketPlace.FR); //France
        sMarketPlaceMap.put("APJ6JRA9NG5V4", MarketPlace.IT); //Italy
        sMarketPlaceMap.put("A1RKKUPIHCS9HS", MarketPlace.ES); //Spain
        sMarketPlaceMap.put("A1805IZSGTT6HS", MarketPlace.NL); //Netherlands

        sMarketPlaceMap.put("A21TJRUUN4KGV", MarketPlace.IN); //India
    }

    WeatherEndPoint(Context context) {
        // Only the application context is kept, so this object never holds on to an activity.
        mContext = context.getApplicationContext();
        mMapAccountManager = new MAPAccountManager(mContext);
    }

    /**
     * Fetches Provider Common Data Attribute of key "PFM" from the stored attribute store.
     * It fetches the Preferred marketplace determined by ProviderCommonDataAttribute.
     * PFM value will be the default marketplace if there is any failure during the fetch.
     *
     * @return PFM stored in attribute store.
     */
    private String fetchPFM() {
        final CustomerAttributeStore attributeStore = CustomerAttributeStore.getInstance(mContext);
        return CustomerAttributeStore.getValueOrAttributeDefault(
                attributeStore.peekAttribute(mMapAccountManager.getAccount(), "PFM"));
    }

    /**
     * Fetch the marketplace value and get appropriate region via {@link MarketPlace} enum.
     * From the obtained {@link Region}, determine the endpoint for marketplace and return it.
     *
     * @return Endpoint url for the prefered marketplace of the customer
     */
    String getEndPointUrl() {
        final String pfmValue = fetchPFM();
        Region region;
        // Any PFM without an entry falls back to OTHER, whose region is NA, so a URL is always
        // returned. A null PFM also lands here, because HashMap lookups accept null.
        if (sMarketPlaceMap.containsKey(pfmValue)) {
            MarketPlace marketPlace = sMarketPlaceMap.get(pfmValue);
            region = marketPlace.getRegion();
            // The isLoggable guard builds the message only when INFO logging is enabled for this
            // tag.
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "PFM fetch from map is successful; Fetched PFM Region=" + region);
            }
        } else {
            region = MarketPlace.OTHER.getRegion();
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "No region mapping for fetched PFM. Falling under default PFM");
            }
        }
        return region.getEndPoint();
    }

    /**
     * NA, SA and AP share one host, and only EU has its own. Changing a region's URL moves every
     * marketplace mapped to that region.
     */
    private enum Region {
        NA("https://api.amazonalexa.com/v1/weatherReports/current"),
        SA("https://api.amazonalexa.com/v1/weatherReports/current"),
        EU("https://api.eu.amazonalexa.com/v1/weatherReports/current"),
        AP("https://api.amazonalexa.com/v1/weatherReports/current");

        private final String endPoint;

        Region(String endPoint) {
            this.endPoint = endPoint;
        }

        public String getEndPoint() {
            return endPoint;
        }
    }

    /**
     * Every constant must name a region. OTHER is the fallback for PFMs missing from the map, so
     * removing it breaks getEndPointUrl.
     */
    private enum MarketPlace {
        US(Region.NA),
        CA(Region.NA),
        BR(Region.SA),
        MX(Region.NA),
        JP(Region.AP),
        CN(Region.AP),
        GB(Region.EU),
        DE(Region.EU),
        FR(Region.EU),
        IT(Region.EU),
        ES(Region.EU),
        NL(Region.EU),
        IN(Region.AP),
        OTHER(Region.NA);

        private final Region region;

        MarketPlace(Region region) {
            this.region = region;
        }

        public Region getRegion() {
            return this.region;
        }
    }

}
