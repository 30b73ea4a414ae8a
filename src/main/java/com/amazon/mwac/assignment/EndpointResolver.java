package com.amazon.mwac.assignment;

import com.amazon.metrics.config.Endpoint;

/**
 * Resolves the endpoint of the weblab service based on the obfuscatedMarketplace ID.
 */
class EndpointResolver {
    /**
     * Built once per resolver; each lookup reads its fixed id-to-region table.
     */
    private MarketplaceRegistry registry;

    /**
     * Constructor.
     */
    EndpointResolver() {
        registry = new MarketplaceRegistry();
    }

    /**
     * Resolve the region based on obfuscatedMarketplaceId.
     *
     * @param obfuscatedMarketplaceId obfuscatedMarketplaceId
     * @return Region
     */
    private Region2 resolveRegion(String obfuscatedMarketplaceId) {
        // Unknown ids come back as null and are reported as unsupported rather than passed to
        // valueOf.
        String region = registry.getRegion(obfuscatedMarketplaceId);
        if (region == null) {
            throw new IllegalStateException("obfuscatedMarketplaceId is not supported.");
        }
        // valueOf throws IllegalArgumentException unless the registry value matches a Region2
        // constant name exactly, case included.
        return Region2.valueOf(region);
    }

    /**
     * Get the endpoint of the weblab service.
     *
     * @param obfuscatedMarketplaceId obfuscatedMarketplaceId
     * @param endpointType            PROD, GAMMA or BETA
     * @return Url of weblab endpoint
     */
    String getEndpoint(String obfuscatedMarketplaceId, Endpoint endpointType) {
        // Empty ids are rejected as well as null, though the message mentions only null.
        if (obfuscatedMarketplaceId == null || obfuscatedMarketplaceId.isEmpty()) {
            throw new IllegalArgumentException("obfuscatedMarketplaceId cannot be null.");
        }

        // Checked here because switching on a null enum throws NullPointerException in
        // getEndpointUrl.
        if (endpointType == null) {
            throw new IllegalArgumentException("endpointType cannot be null.");
        }

        return this.resolveRegion(obfuscatedMarketplaceId).getEndpointUrl(endpointType);
    }

    private static enum Region2 {

        /**
         * Argument order is prod, gamma, beta. Every region shares the same beta URL.
         */
        NA("na.prod.example/mwl", "na.gamma.example/mwl", "beta.example/mwl"),
        EU("eu.prod.example/mwl", "eu.gamma.example/mwl", "beta.example/mwl"),
        FE("fe.prod.example/mwl", "fe.gamma.example/mwl", "beta.example/mwl"),
        CN("cn.prod.example/mwl", "cn.gamma.example/mwl", "beta.example/mwl");

        private String prodUrl;
        private String gammaUrl;
        private String betaUrl;

        /**
         * Custom enum constructor.
         *
         * @param prod  prod endpoint variable
         * @param gamma gamma endpoint variable
         * @param beta  beta endpoint variable
         */
        Region2(String prod, String gamma, String beta) {
            this.prodUrl = prod;
            this.gammaUrl = gamma;
            this.betaUrl = beta;
        }

        /**
         * Get endpoint URL.
         *
         * @param endpointType endpoint type
         * @return Weblab endpoint Url
         */
        private String getEndpointUrl(Endpoint endpointType) {
            String endpointUrl;

            switch (endpointType) {
                case PROD:
                    endpointUrl = this.prodUrl;
                    break;
                case GAMMA:
                    endpointUrl = this.gammaUrl;
                    break;
                case BETA:
                    endpointUrl = this.betaUrl;
                    break;
                // Reached only if Endpoint gains a constant other than PROD, GAMMA or BETA.
                default:
                    throw new IllegalArgumentException(String.format("%s is not a supported endpoint.",
                            endpointType.name()));
            }

            return endpointUrl;
        }
    }

}
