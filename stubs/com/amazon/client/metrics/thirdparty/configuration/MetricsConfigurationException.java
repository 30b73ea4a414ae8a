// Stand-in for the device's metrics service configuration (thirdparty).
package com.amazon.client.metrics.thirdparty.configuration;

public class MetricsConfigurationException extends Exception {
    public MetricsConfigurationException(String message) {
        super(message);
    }
}
