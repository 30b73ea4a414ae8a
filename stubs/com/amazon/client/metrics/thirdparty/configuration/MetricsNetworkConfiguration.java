// Stand-in for the device's metrics service configuration (thirdparty).
package com.amazon.client.metrics.thirdparty.configuration;

import java.util.Set;

public class MetricsNetworkConfiguration {
    public MetricsNetworkConfiguration(TransportType transportType, Set<NetworkType> permittedNetworks) {}
}
