// Stand-in for the device's metrics service configuration (thirdparty).
package com.amazon.client.metrics.thirdparty.configuration;

import com.amazon.client.metrics.thirdparty.Priority;

import java.util.Map;

/**
 * Takes the network, codec, HTTP and per-priority pipeline settings but keeps none of them.
 */
public class MetricsConfiguration {
    public MetricsConfiguration(MetricsNetworkConfiguration networkConfiguration,
            CodecConfiguration codecConfiguration, HttpConfiguration httpConfiguration,
            Map<Priority, MetricsBatchPipelineConfiguration> pipelineConfigurations) {}
}
