// Stand-in for the device's metrics service configuration (thirdparty): the upload endpoints, never used here.
package com.amazon.client.metrics.thirdparty.configuration;

public class HttpConfiguration {
    public HttpConfiguration(HttpRequestSignerType signerType, String endpoint, String secondaryEndpoint)
            throws MetricsConfigurationException {
        if (endpoint == null || endpoint.isEmpty()) {
            throw new MetricsConfigurationException("No metrics endpoint");
        }
    }
}
