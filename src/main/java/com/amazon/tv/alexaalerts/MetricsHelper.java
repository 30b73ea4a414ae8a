package com.amazon.tv.alexaalerts;

import amazon.alexa.alerts.adau.DeviceInformationProvider;
import amazon.alexa.alerts.adau.metrics.BeaconOAuthHelper;
import amazon.alexa.alerts.adau.metrics.MetricsManager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.GenericMetricsServiceAdapter;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.client.metrics.thirdparty.configuration.BatchQueueType;
import com.amazon.client.metrics.thirdparty.configuration.BatchTransmitterType;
import com.amazon.client.metrics.thirdparty.configuration.CodecConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.CodecType;
import com.amazon.client.metrics.thirdparty.configuration.HttpConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.HttpRequestSignerType;
import com.amazon.client.metrics.thirdparty.configuration.MetricsBatchPipelineConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.MetricsConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.MetricsConfigurationException;
import com.amazon.client.metrics.thirdparty.configuration.MetricsNetworkConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.NetworkType;
import com.amazon.client.metrics.thirdparty.configuration.TransportType;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Helper class for AndroidMetrics
 *
 * This class is a wrapper which initializes [1] the AndroidMetrics and [2] MetricsManagers that
 * will be used for functional logging.
 */
public final class MetricsHelper {

    /**
     * Active metrics configurations and their assumptions live here.
     */
    private static final String METRICS_DIR_PREFIX = "";
    /**
     * Passed to the protocol buffers codec configuration as its version string.
     */
    private static final String METRICS_CODEC_VERSION = "1.0";
    /**
     * 65536 is 64K entries. Dividing the 5242880-byte (5 MiB) queue capacity by it gives the
     * 80-byte average entry noted above.
     */
    private static final int METRICS_MAX_BATCH_QUEUE_ENTRIES = 65536;
    // sized to accomodate overheads and an average entry size of 80
    private static final int METRICS_MAX_BATCH_QUEUE_CAPACITY = 5242880;
    /**
     * A batch closes once it reaches 65536 entries, even if its open time has not run out.
     */
    private static final int METRICS_MAX_BATCH_ENTRIES = 65536;
    private static final int METRICS_MAX_BATCH_SIZE = 65536;
    /**
     * 7 days is 604,800,000 ms. Queued batches older than this expire, and a purge runs once a day
     * (86,400,000 ms).
     */
    private static final long METRICS_EXPIRY_TIME_MS = TimeUnit.DAYS.toMillis(7);
    private static final long METRICS_PURGE_PERIOD_MS = TimeUnit.DAYS.toMillis(1);
    /**
     * The normal pipeline transmits every 10 minutes (600,000 ms).
     */
    private static final long METRICS_TRANSMISSION_PERIOD_MS = TimeUnit.MINUTES.toMillis(10);

    // Could be batched in time. Use a smaller queue
    private static final int METRICS_H_MAX_BATCH_QUEUE_CAPACITY = 1048576;
    /**
     * The high pipeline's queue is 1048576 bytes (1 MiB), which is only 16 bytes per entry across
     * 65536 entries. Its batches are checked every 500 ms against a 1 s maximum open time, so one
     * closes within about 1.5 s.
     */
    private static final long METRICS_H_CHECK_BATCH_OPEN_TIME_MS = 500;
    private static final long METRICS_H_TRANSMISSION_PERIOD_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * A batch may stay open 2 minutes and is checked every minute, so it can take up to about 3
     * minutes to close.
     */
    private static final long METRICS_MAX_BATCH_OPEN_TIME_MS = TimeUnit.MINUTES.toMillis(2);
    private static final long METRICS_CHECK_BATCH_OPEN_TIME_MS = TimeUnit.MINUTES.toMillis(1);
    private static final long METRICS_H_MAX_BATCH_OPEN_TIME_MS = TimeUnit.SECONDS.toMillis(1);

    private MetricsHelper() {
    }

    // An HTTP configuration specific to the Connect Service
    private static final class ConnectServiceHttpConfiguration extends HttpConfiguration {
        /**
         * The declared MetricsConfigurationException propagates to createMetricsConfiguration,
         * which wraps it in an unchecked exception.
         */
        private ConnectServiceHttpConfiguration() throws MetricsConfigurationException {
            super(HttpRequestSignerType.OAUTH,
                    "https://device-metrics-us.example:443",
                    "https://device-metrics-us-2.example:443");
        }
    }

    /**
     * Helper method to create the MetricsConfiguration for the tv alexaalerts and returns the default batch queue
     * type and other configuration for executing metrics for the Alexa alerts app.
     */
    private static MetricsConfiguration createMetricsConfiguration() {
        try {
            // Create Network Configuration;
            Set<NetworkType> permittedNetworks = new HashSet<>();
            // Only Wi-Fi and Ethernet are permitted for transmission. No other network type is
            // added.
            permittedNetworks.add(NetworkType.WIFI);
            permittedNetworks.add(NetworkType.ETHERNET);
            MetricsNetworkConfiguration networkConfiguration =
                    new MetricsNetworkConfiguration(TransportType.HTTP, permittedNetworks);

            // Create Codec Configuration;
            CodecConfiguration codecConfiguration =
                    new CodecConfiguration(CodecType.PROTOCOL_BUFFERS, METRICS_CODEC_VERSION);

            // Create Service HTTP Configuration;
            HttpConfiguration serviceHttpConfiguration = new ConnectServiceHttpConfiguration();

            // Create Batch Pipeline Configuration
            Map<Priority, MetricsBatchPipelineConfiguration> batchPipelineConfiguration =
                    new HashMap<>();
            MetricsBatchPipelineConfiguration defaultPipeline =
                    new MetricsBatchPipelineConfiguration(
                            BatchQueueType.NON_VOLATILE,
                            METRICS_DIR_PREFIX,
                            // Force transmission every n milliseconds
                            // Transmission happens when an open tentative batch is closed.
                            METRICS_MAX_BATCH_OPEN_TIME_MS,
                            // How often to check whether to close an open tentative batch
                            METRICS_CHECK_BATCH_OPEN_TIME_MS,
                            // close a batch after n (max) entries
                            METRICS_MAX_BATCH_ENTRIES,
                            // max number of entries that can be transmitted in one go
                            METRICS_MAX_BATCH_SIZE,
                            // Specify the persisted queue capacity.
                            // METRICS_MAX_BATCH_QUEUE_CAPACITY / METRICS_MAX_BATCH_ENTRIES gives
                            // the average entry size required for 64K entries
                            METRICS_MAX_BATCH_QUEUE_CAPACITY,
                            METRICS_MAX_BATCH_QUEUE_ENTRIES,
                            // expire batches in the queue after n milliseconds
                            METRICS_EXPIRY_TIME_MS,
                            METRICS_PURGE_PERIOD_MS,
                            // Transmit n milliseconds
                            METRICS_TRANSMISSION_PERIOD_MS,
                            BatchTransmitterType.PERIODIC);
            // Only NORMAL and HIGH get a pipeline. No other priority has an entry in this map.
            batchPipelineConfiguration.put(Priority.NORMAL, defaultPipeline);

            // HIGH for cases when we know there is no batching possible
            MetricsBatchPipelineConfiguration highPipeline =
                    new MetricsBatchPipelineConfiguration(
                            BatchQueueType.SEMI_VOLATILE,
                            METRICS_DIR_PREFIX,
                            // Force transmission every n milliseconds
                            // Transmission happens when an open tentative batch is closed.
                            METRICS_H_MAX_BATCH_OPEN_TIME_MS,
                            // How often do we need to check whether to close an open tentative batch
                            METRICS_H_CHECK_BATCH_OPEN_TIME_MS,
                            // close a batch after n entries
                            METRICS_MAX_BATCH_ENTRIES,
                            // max number of entries that can be transmitted in one go
                            METRICS_MAX_BATCH_SIZE,
                            // Specify the queue capacity.
                            METRICS_H_MAX_BATCH_QUEUE_CAPACITY,
                            METRICS_MAX_BATCH_QUEUE_ENTRIES,
                            // expire batches in the queue after n milliseconds
                            METRICS_EXPIRY_TIME_MS,
                            METRICS_PURGE_PERIOD_MS,
                            // Transmit n milliseconds
                            METRICS_H_TRANSMISSION_PERIOD_MS,
                            // Transmit ASAP.
                            // Force the batch to be transmitted as soon as a tentative batch is closed.
                            BatchTransmitterType.URGENT);
            batchPipelineConfiguration.put(Priority.HIGH, highPipeline);

            // Pass in everything to the MetricsConfiguration
            MetricsConfiguration metricsConfiguration = new MetricsConfiguration(
                    networkConfiguration,
                    codecConfiguration,
                    serviceHttpConfiguration,
                    batchPipelineConfiguration);
            return metricsConfiguration;
        } catch (MetricsConfigurationException exception) {
            // The failure becomes unchecked, so initializeMetricsManager, and with it
            // Application.onCreate, fails instead of running without metrics.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Get the metadata for app version.
     *
     * @return the metadata, or null if the package info cannot be found
     */
    public static MetricsManager.MetadataHelper getAppVersionMetadata(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null when this app's own package cannot be found, so callers must handle null.
        // The version code is written in decimal, for example 1234 becomes "1234".
        MetricsManager.MetadataHelper appVersionMetadata = null;
        try {
            // Created before the package lookup, so it is discarded if the lookup throws.
            appVersionMetadata = new MetricsManager.MetadataHelper();
            appVersionMetadata.addMetadata(MetricsConstants.PIVOT_KEY_APP_VERSION, String
                    .valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            appVersionMetadata = null;
        }
        return appVersionMetadata;
    }

    /**
     * Initializes the AndroidMetrics and MetricsManagers that will be used for functional logging.
     */
    public static void initializeMetricsManager(Context context) {
        // The configuration is installed before either metrics path below runs.
        AndroidMetricsFactoryImpl.setMetricsConfiguration(createMetricsConfiguration());

        MAPAccountManager mapAccount = new MAPAccountManager(context);
        if (mapAccount != null) {
            BeaconOAuthHelper.initMetrics(context, Executors.newSingleThreadExecutor());
        } else {
            GenericMetricsServiceAdapter.getInstance(context).setDeviceType(
                    DeviceInformationProvider.getDeviceType(context));
        }
    }
}
