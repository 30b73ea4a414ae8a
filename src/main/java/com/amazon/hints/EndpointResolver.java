package com.amazon.hints;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import amazon.marketplace.MarketplaceResolver;
import com.amazon.system.property.SystemPropertyReader;

/**
 * Convenience class to handle the various mofications/overrides to endpoint selection
 */
class EndpointResolver {
    static final String TAG = EndpointResolver.class.getSimpleName();
    private static EndpointResolver instance; // singleton

    private final MarketplaceResolver marketplaceConfig;
    private final int defaultEndpoint;// set to production defaults (NA)

    /**
     * Get an instance of the endpoint resolver helper that can handle switching endpoints at runtime
     */
    public static EndpointResolver getInstance(MarketplaceResolver marketplaceConfig) {
        // The first MarketplaceResolver passed wins; later arguments are ignored once the instance
        // exists.
        if (instance == null) {
            instance = new EndpointResolver(marketplaceConfig);
        }
        return instance;
    }

    EndpointResolver(MarketplaceResolver marketplaceConfig) {
        this.marketplaceConfig = marketplaceConfig;
        defaultEndpoint = Resources2.Endpoints.endpoint_prod_na;// set to prod na default
    }

    private String resolveRegionalEndpoint(Context context) {
        final String endpoint;
        final MarketplaceResolver.Marketplace marketplace = marketplaceConfig.getMarketplace();
        // IN shares the EU endpoint, and AP uses the FE endpoint.
        switch (marketplace.region) {
            case NA: {
                endpoint = context.getString(Resources2.Endpoints.endpoint_prod_na);
                break;
            }
            case EU:
            case IN: {
                endpoint = context.getString(Resources2.Endpoints.endpoint_prod_eu);
                break;
            }
            case AP: {
                endpoint = context.getString(Resources2.Endpoints.endpoint_prod_fe);
                break;
            }
            // Unmapped regions fall back to the NA production endpoint with a warning.
            default: {
                endpoint = context.getString(defaultEndpoint);
                Log.w(TAG, "resolveEndpoint: failed to derive regional endpoint from marketplace: " +
                        marketplace.name() + ", region: " + marketplace.region.name() +
                        ". Falling back to endpoint:" + endpoint);
                break;
            }
        }
        return endpoint;
    }

    /**
     * Exact string equality against each resource string; endpoint must be non-null.
     */
    private boolean containsAny(final Context context, final String endpoint, final int... endpointKeys) {
        for (int i = 0; i < endpointKeys.length; i++) {
            if (endpoint.equals(context.getString(endpointKeys[i])))
                return true;
        }
        return false;
    }

    public String resolveEndpoint(final Context context, final boolean systemPropertyOverrideEnabled) {
        // if running on userdebug, attempt read system properties for the HintServiceUrl Override
        if (systemPropertyOverrideEnabled) {
            String url = SystemPropertyReader.getHintServiceUrl();
            if (!TextUtils.isEmpty(url)) {
                Log.d(TAG, "Using a system property override for Hint service url: " + url);
                return url;
            }
        }

        final String scclHost = SystemPropertyReader.getScclHost();
        final String endpoint;
        if (TextUtils.isEmpty(scclHost)) {
            endpoint = resolveRegionalEndpoint(context);
        } else if (containsAny(context, scclHost,
                Resources2.Endpoints.endpoint_sim_alpha, Resources2.Endpoints.endpoint_sim_alpha_eu,
                Resources2.Endpoints.endpoint_sim_beta, Resources2.Endpoints.endpoint_sim_beta_eu)) {
            // pattern matches sim beta hosts, route hint service requests to integ beta
            endpoint = context.getString(Resources2.Endpoints.endpoint_beta_na);
        } else if (containsAny(context, scclHost,
                Resources2.Endpoints.endpoint_sim_gamma_na, Resources2.Endpoints.endpoint_sim_preprod_na,
                Resources2.Endpoints.endpoint_sim_prerelease_na)) {
            // pattern matches sim gamma hosts, route hint service requests to integ gamma
            endpoint = context.getString(Resources2.Endpoints.endpoint_gamma_na);
        } else if (containsAny(context, scclHost,
                Resources2.Endpoints.endpoint_sim_gamma_eu, Resources2.Endpoints.endpoint_sim_preprod_eu,
                Resources2.Endpoints.endpoint_sim_prerelease_eu)) {
            // pattern matches sim gamma hosts, route hint service requests to integ gamma
            endpoint = context.getString(Resources2.Endpoints.endpoint_gamma_eu);
        } else if (containsAny(context, scclHost,
                Resources2.Endpoints.endpoint_sim_gamma_fe, Resources2.Endpoints.endpoint_sim_preprod_fe,
                Resources2.Endpoints.endpoint_sim_prerelease_fe)) {
            // pattern matches sim gamma hosts, route hint service requests to integ gamma
            endpoint = context.getString(Resources2.Endpoints.endpoint_gamma_fe);
        } else {
            // An unrecognized SCCL host is treated as if none were set.
            endpoint = resolveRegionalEndpoint(context); // fall through to derived endpoint
        }
        return endpoint;
    }


}
