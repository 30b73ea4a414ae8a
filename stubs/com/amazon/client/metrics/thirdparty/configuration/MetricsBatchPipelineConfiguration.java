// Stand-in for the device's metrics service configuration (thirdparty): the batching of uploads, which the stand-in doesn't do.
package com.amazon.client.metrics.thirdparty.configuration;

public class MetricsBatchPipelineConfiguration {
    public MetricsBatchPipelineConfiguration(BatchQueueType queueType, String directoryPrefix,
            long maxBatchOpenTimeMillis, long checkBatchOpenTimeMillis, int maxBatchEntries,
            int maxBatchSize, int maxQueueCapacity, int maxQueueEntries, long expiryTimeMillis,
            long purgePeriodMillis, long transmissionPeriodMillis, BatchTransmitterType transmitterType) {}
}
