/*
 * Resolves the REST endpoint URL for an alarm or timer request by a three-step lookup. The event
 * type picks one of two static maps, the device stage picks a per-region table inside that map,
 * and the marketplace's region picks the URL. All tables are built once in the static initializer
 * as immutable maps, so lookups share no mutable state. The Context overload gets the marketplace
 * from MarketplaceResolver and delegates to the three-argument getApiUrl. When the region table
 * yields no URL, the NA production URL for the event type is used instead.
 */
package amazon.alexa.alerts.CRUD;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.DeviceStageUtils;
import amazon.marketplace.MarketplaceResolver;

import android.content.Context;
import android.util.Log;

import com.google.common.collect.ImmutableMap;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides Alarms and Timers endpoints.
 */
public class ApiEndpointHelper {
    private static final String TAG = ApiEndpointHelper.class.getName();

    /**
     * Shared by the PROD alarm table for both NA and SA, and by getDefaultEndpointUrlForType, so
     * changing it moves the production entries and the fallback together.
     */
    private static final String ALARMS_NA_PROD_URL =
            "https://api.voice-service.example/v1/alerts/alarms";
    /**
     * Plays the same double role for timers as ALARMS_NA_PROD_URL does for alarms: the PROD NA/SA
     * entry and the timer fallback.
     */
    private static final String TIMERS_NA_PROD_URL =
            "https://api.voice-service.example/v1/alerts/timers";

    /**
     * Outer key is the device stage. Only PROD, PRE_PROD, GAMMA, DOMAIN_TESTING and BETA are put
     * into this map and into TIMERS_URL_MAP, so these five stages are the only valid lookups.
     */
    private static final ImmutableMap<DeviceStageUtils.DeviceStage,
            ImmutableMap<MarketplaceResolver.Region2, String>>
            ALARMS_URL_MAP;

    private static final ImmutableMap<DeviceStageUtils.DeviceStage,
            ImmutableMap<MarketplaceResolver.Region2, String>>
            TIMERS_URL_MAP;

    static {
        // Every region table built below has entries for NA, SA, EU, AP and IN. In each table SA
        // reuses the NA URL and IN reuses the EU URL, so adding a region means adding it to all
        // six tables.
        ImmutableMap<MarketplaceResolver.Region2, String> integAlarmsUrlPrefix =
                new ImmutableMap.Builder<MarketplaceResolver.Region2, String>()
                        .put(MarketplaceResolver.Region2.NA,
                                "https://api.integ.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.SA,
                                "https://api.integ.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.EU,
                                "https://api-eu.integ.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.AP,
                                "https://api-fe.integ.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.IN,
                                "https://api-eu.integ.voice-service.example/v1/alerts/alarms")
                        .build();

        ImmutableMap<MarketplaceResolver.Region2, String> hypernovaAlarmsUrlPrefix =
                new ImmutableMap.Builder<MarketplaceResolver.Region2, String>()
                        .put(MarketplaceResolver.Region2.NA,
                                "https://hypernova.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.SA,
                                "https://hypernova.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.EU,
                                "https://hypernova.eu.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.AP,
                                "https://hypernova.fe.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.IN,
                                "https://hypernova.eu.voice-service.example/v1/alerts/alarms")
                        .build();

        ImmutableMap<MarketplaceResolver.Region2, String> mocanaAlarmsUrlPrefix =
                new ImmutableMap.Builder<MarketplaceResolver.Region2, String>()
                        .put(MarketplaceResolver.Region2.NA,
                                ALARMS_NA_PROD_URL)
                        .put(MarketplaceResolver.Region2.SA,
                                ALARMS_NA_PROD_URL)
                        .put(MarketplaceResolver.Region2.EU,
                                "https://api.eu.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.AP,
                                "https://api.fe.voice-service.example/v1/alerts/alarms")
                        .put(MarketplaceResolver.Region2.IN,
                                "https://api.eu.voice-service.example/v1/alerts/alarms")
                        .build();

        // PRE_PROD, GAMMA and DOMAIN_TESTING point at the same table instance here. For alarms
        // PROD and BETA each get their own table.
        ALARMS_URL_MAP = new ImmutableMap.Builder<DeviceStageUtils.DeviceStage,
                ImmutableMap<MarketplaceResolver.Region2, String>>()
                .put(DeviceStageUtils.DeviceStage.PROD, mocanaAlarmsUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.PRE_PROD, hypernovaAlarmsUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.GAMMA, hypernovaAlarmsUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.DOMAIN_TESTING, hypernovaAlarmsUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.BETA, integAlarmsUrlPrefix)
                .build();

        ImmutableMap<MarketplaceResolver.Region2, String> integTimersUrlPrefix =
                new ImmutableMap.Builder<MarketplaceResolver.Region2, String>()
                        .put(MarketplaceResolver.Region2.NA,
                                "https://api.integ.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.SA,
                                "https://api.integ.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.EU,
                                "https://api-eu.integ.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.AP,
                                "https://api-fe.integ.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.IN,
                                "https://api-eu.integ.voice-service.example/v1/alerts/timers")
                        .build();

        // Used only for timers. Alarms have no equivalent table, so the two event types can
        // resolve to different hosts for the same non-PROD stage.
        ImmutableMap<MarketplaceResolver.Region2, String> gammaTimersUrlPrefix =
                new ImmutableMap.Builder<MarketplaceResolver.Region2, String>()
                        .put(MarketplaceResolver.Region2.NA,
                                "https://api-gamma.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.SA,
                                "https://api-gamma.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.EU,
                                "https://api-gamma-eu.proxy.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.AP,
                                "https://api-gamma-fe.proxy.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.IN,
                                "https://api-gamma-eu.proxy.voice-service.example/v1/alerts/timers")
                        .build();


        ImmutableMap<MarketplaceResolver.Region2, String> mocanaTimersUrlPrefix =
                new ImmutableMap.Builder<MarketplaceResolver.Region2, String>()
                        .put(MarketplaceResolver.Region2.NA,
                                TIMERS_NA_PROD_URL)
                        .put(MarketplaceResolver.Region2.SA,
                                TIMERS_NA_PROD_URL)
                        .put(MarketplaceResolver.Region2.EU,
                                "https://api.eu.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.AP,
                                "https://api.fe.voice-service.example/v1/alerts/timers")
                        .put(MarketplaceResolver.Region2.IN,
                                "https://api.eu.voice-service.example/v1/alerts/timers")
                        .build();

        // Mirrors ALARMS_URL_MAP's stage keys so both event types accept exactly the same five
        // stages; only the tables behind PRE_PROD, GAMMA and DOMAIN_TESTING differ from the alarm
        // side.
        TIMERS_URL_MAP = new ImmutableMap.Builder<DeviceStageUtils.DeviceStage,
                ImmutableMap<MarketplaceResolver.Region2, String>>()
                .put(DeviceStageUtils.DeviceStage.PROD, mocanaTimersUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.PRE_PROD, gammaTimersUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.GAMMA, gammaTimersUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.DOMAIN_TESTING, gammaTimersUrlPrefix)
                .put(DeviceStageUtils.DeviceStage.BETA, integTimersUrlPrefix)
                .build();
    }

    /**
     * Fallback when a lookup yields nothing: TIMER maps to the timers NA production URL, and ALARM
     * or any other type maps to the alarms NA production URL.
     */
    private String getDefaultEndpointUrlForType(TimedEvent.EventType type) {
        String result;
        switch(type) {
            case ALARM:
                result = ALARMS_NA_PROD_URL;
                break;
            case TIMER:
                result = TIMERS_NA_PROD_URL;
                break;
            default:
                result = ALARMS_NA_PROD_URL;
        }
        return result;
    }

    /**
     * Returns the API URL which depends upon the device stage and marketplace region.
     * @param eventType The type of event to get the endpoint for
     * @param deviceStage The device stage (BETA, GAMMA, etc)
     * @param marketplace The Marketplace (NA, EU, etc)
     * @return The API URL to be used for alarms/timers
     */
    protected String getApiUrl(TimedEvent.EventType eventType, DeviceStageUtils.DeviceStage deviceStage,
            MarketplaceResolver.Marketplace marketplace) {
        // Reads marketplace.region before any lookup, so the marketplace argument must be
        // non-null.
        Log.i(TAG, String.format("Returning endpoint for timed event %s for device stage: %s in region: %s", eventType, deviceStage, marketplace.region));
        String result;
        switch(eventType){
            case ALARM:
                // The second get runs on whatever the stage lookup returns, so deviceStage must be
                // one of the five stage keys. A region missing from the table returns null, which
                // the emptiness check below then replaces.
                result = ALARMS_URL_MAP.get(deviceStage)
                        .get(marketplace.region);
                break;
            case TIMER:
                result = TIMERS_URL_MAP.get(deviceStage)
                    .get(marketplace.region);
                break;
            // Reached only for event types other than ALARM and TIMER; such a type is logged at
            // wtf level and gets the alarms NA production URL.
            default:
                Log.wtf(TAG, String.format("Device Stage: %s; Market Place: %s; Notification Type: %s. Unknown device stage or marketplace returning default value.", deviceStage.toString(), marketplace.region.toString(), eventType.toString()));
                result = getDefaultEndpointUrlForType(eventType);
            }
            // When StringUtils.isEmpty flags the looked-up URL, the result falls back to the NA
            // production URL for the event type rather than returning it.
            if(StringUtils.isEmpty(result)){
                Log.wtf(TAG, "Unmapped market place. Falling back to NA. " + marketplace);
                // Example: an ALARM for a stage whose table has no entry for the region gives null
                // here, which becomes ALARMS_NA_PROD_URL.
                result = getDefaultEndpointUrlForType(eventType);
            }
            return result;
    }

    /**
     * Same resolution as the three-argument form, with the marketplace taken from the
     * MarketplaceResolver instance for this context.
     */
    protected String getApiUrl(Context context, TimedEvent.EventType eventType, DeviceStageUtils.DeviceStage deviceStage) {
        return getApiUrl(eventType, deviceStage, MarketplaceResolver.getInstance(context).getMarketplace());
    }
}
